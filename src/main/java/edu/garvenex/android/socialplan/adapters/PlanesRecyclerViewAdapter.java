/*
 * Binds plans to RecyclerView rows and links each row to the Firebase Realtime Database and the
 * local DAO session. For events, a like button joins or leaves the plan by writing the user's key
 * under the plan's USUARIOS node, and it adjusts the server's usersCount by an increment. Other
 * plan types show a member count and a full marker. Tapping a row opens DetallePlanFragment
 * through MainActivity. removeItem deletes a plan both locally and remotely and notifies group
 * members first. Prefs, database, DAO session and the current user are only loaded in
 * onCreateViewHolder, so binding and removeItem depend on a holder having been created.
 */
package edu.garvenex.android.socialplan.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.like.LikeButton;
import com.like.OnLikeListener;

import edu.garvenex.android.socialplan.R;
import edu.garvenex.android.socialplan.activities.general.MainActivity;
import edu.garvenex.android.socialplan.application.App;
import edu.garvenex.android.socialplan.constants.FirebaseDBEnum;
import edu.garvenex.android.socialplan.constants.TipoNotificacionesEnum;
import edu.garvenex.android.socialplan.constants.TiposPlanes;
import edu.garvenex.android.socialplan.fragments.DetallePlanFragment;
import edu.garvenex.android.socialplan.holders.PlanHolder;
import edu.garvenex.android.socialplan.models.DaoSession;
import edu.garvenex.android.socialplan.models.Plan;
import edu.garvenex.android.socialplan.models.Usuario;
import edu.garvenex.android.socialplan.utils.ImageUtils;
import edu.garvenex.android.socialplan.utils.NotificationUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Adapter para los planes
 */
public class PlanesRecyclerViewAdapter extends RecyclerView.Adapter<PlanHolder> {

    private static String TAG = PlanesRecyclerViewAdapter.class.getSimpleName();

    private Context mContext;
    /**
     * Firebase node name for the listed plans. Comparing it with EVENTOS picks the row variant,
     * and addItem overwrites it.
     */
    private String type;
    private String typeLocation;
    /**
     * The current user's key, used as the child key when joining or leaving an event.
     */
    private String userId;
    private Usuario usuario;
    private List<Plan> items;
    private SharedPreferences prefs;
    private DatabaseReference realtimeDB;
    private DaoSession daoSession;
    /**
     * Passed through unchanged to the detail fragment's arguments.
     */
    private int parentFragment;

    public PlanesRecyclerViewAdapter(Context context, List<Plan> items, String type, String typeLocation, int parentFragment) {
        this.mContext = context;
        this.items = items;
        this.type = type;
        this.typeLocation = typeLocation;
        this.parentFragment = parentFragment;
    }

    @Override
    public PlanHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Se infla el item del recycler el layout que se mostrara y se lo envia al holder para que lo pueda setear
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_plan, parent, false);

        // This cast requires the adapter's context to be a MainActivity; switchContent depends on
        // the same thing.
        MainActivity mainActivity = (MainActivity) mContext;

        prefs = ((App) mainActivity.getApplication()).getPrefs();
        realtimeDB = ((App) mainActivity.getApplication()).getRealtimeDB();
        daoSession = ((App) mainActivity.getApplication()).getDaoSession();
        // Every new holder re-reads these shared fields, so they follow the latest stored user id,
        // which defaults to an empty string.
        userId = prefs.getString("userId", "");
        usuario = daoSession.getUsuarioDao().load(userId);

        return new PlanHolder(view);
    }

    @Override
    public void onBindViewHolder(PlanHolder holder, int pos) {
        // Se carga la instancia desde la lista
        final Plan plan = items.get(pos);

        // Se settean los valores en la vista
        holder.getEventoTitle().setText(plan.getTitle());

        // Clearing the drawable keeps a recycled row from showing the previous plan's picture.
        if (plan.getImage() != null) {
            Bitmap bitmap = ImageUtils.convert(plan.getImage());
            holder.getEventoImage().setImageBitmap(bitmap);
        } else {
            holder.getEventoImage().setImageDrawable(null);
        }

        holder.getPlanDate().setText(getDate(plan.getDate()));

        if (FirebaseDBEnum.EVENTOS.getType().equals(type)) {
            // Si es un evento se carga el like button
            holder.getLikesCountEvento().setVisibility(View.VISIBLE);
            holder.getLikesCountEventoLayout().setVisibility(View.VISIBLE);
            holder.getLikesLayout().setVisibility(View.VISIBLE);
            // A count of zero or less is shown as 0.
            if (plan.getUsersCount() > 0) {
                holder.getLikesCountEvento().setText(String.valueOf(plan.getUsersCount()));
            } else {
                holder.getLikesCountEvento().setText("0");
            }

            // The plan's creator cannot like their own event. Only the layout is hidden; the read
            // and listener below still run.
            if (userId.equals(plan.getUserId())) {
                holder.getLikesLayout().setVisibility(View.GONE);
            }

            // Points at type/planId/USUARIOS. A user's membership is the child named by their
            // userId.
            final DatabaseReference reference = realtimeDB.child(type).child(plan.getId()).child(FirebaseDBEnum.USUARIOS.getType());
            Query query = reference.child(userId);
            // One read decides the initial liked state. The like listener is attached only after
            // this read answers, and only while the holder still shows this plan; until then the
            // holder's previous listener is gone.
            holder.getLikeButton().setOnLikeListener(null);
            holder.getLikeButton().setTag(plan);
            query.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // The check compares references, so a rebind with an equal but different Plan
                    // object also drops this answer.
                    if (holder.getLikeButton().getTag() != plan) {
                        return;
                    }
                    // A value of any kind at the user's key counts as liked, not only true.
                    if (dataSnapshot.exists()) {
                        holder.getLikeButton().setLiked(true);
                    } else {
                        holder.getLikeButton().setLiked(false);
                    }

                    holder.getLikeButton().setOnLikeListener(new OnLikeListener() {
                        @Override
                        public void liked(LikeButton likeButton) {
                            // El usuario se une al plan
                            Map<String, Object> childUpdates = new HashMap<>();
                            // Writes true under the user's key, which is the key the existence
                            // check above reads.
                            childUpdates.put(userId, true);
                            reference.updateChildren(childUpdates);

                            // Se incrementa en 1 la cantidad de usuarios
                            Map<String, Object> childUpdates2 = new HashMap<>();
                            // The server adds 1 to its own count; the row shows the local plan's
                            // count plus 1, and the plan is updated so the next tap starts from it.
                            int usersCount = plan.getUsersCount();
                            usersCount = usersCount + 1;
                            childUpdates2.put("usersCount", ServerValue.increment(1));
                            realtimeDB.child(type).child(plan.getId()).updateChildren(childUpdates2);
                            // For example, with a plan count of 4, the row shows 5 and the plan
                            // now holds 5. The server adds one to whatever value it has, which can
                            // differ from 4 if other users joined.
                            holder.getLikesCountEvento().setText(String.valueOf(usersCount));
                            plan.setUsersCount(usersCount);

                            // Se envia notificacion al creador del plan
                            String text = mContext.getResources().getString(R.string.evento_like, usuario.getName(), holder.getEventoTitle().getText().toString());
                            // The LIKE notification goes to plan.getUserId(), the plan's creator.
                            NotificationUtils.sendNotificationToUser(plan.getUserId(), text, TipoNotificacionesEnum.LIKE.getId(), realtimeDB, daoSession);
                        }

                        @Override
                        public void unLiked(LikeButton likeButton) {
                            // El usuario deja el plan
                            reference.child(userId).removeValue();

                            // Se decrementa en 1 la cantidad de usuarios
                            Map<String, Object> childUpdates2 = new HashMap<>();
                            // Mirrors liked with a decrement of one, both locally and on the
                            // server. No notification is sent when a user leaves.
                            int usersCount = plan.getUsersCount();
                            usersCount = usersCount - 1;
                            childUpdates2.put("usersCount", ServerValue.increment(-1));
                            realtimeDB.child(type).child(plan.getId()).updateChildren(childUpdates2);
                            holder.getLikesCountEvento().setText(String.valueOf(usersCount));
                            plan.setUsersCount(usersCount);
                        }
                    });
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // If the read is cancelled, no liked state or listener is set, so the button
                    // has no listener for this bind.
                    System.out.println("onCancelled");
                }
            });

        } else {
            // Se muestra info de cantidad de usuario
            holder.getLikeButton().setVisibility(View.GONE);
            holder.getLikesCountEvento().setVisibility(View.VISIBLE);
            // Non-event rows show the local count as it is, including zero, with no server read.
            holder.getLikesCountEvento().setText(String.valueOf(plan.getUsersCount()));
            holder.getLikesCountEventoLayout().setVisibility(View.VISIBLE);

            // Se pregunta si el grupo esta completo
            if (plan.getUsersCount() == plan.getUsersMax()) {
                holder.getCompleto().setVisibility(View.VISIBLE);
            } else {
                holder.getCompleto().setVisibility(View.GONE);
            }
        }

        // Se setea el listener del layout
        holder.getmView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DetallePlanFragment detallePlanFragment = new DetallePlanFragment();

                Bundle bundle = new Bundle();
                // DetallePlanFragment receives the plan, the type, the location type and the
                // parent fragment id under these keys.
                bundle.putSerializable("plan", plan);
                bundle.putString("type", type);
                bundle.putString("typeLocation", typeLocation);
                bundle.putInt("parentFragment", parentFragment);
                detallePlanFragment.setArguments(bundle);

                switchContent(detallePlanFragment);
            }
        });
    }

    private String getDate(Date date) {
        String myFormat = mContext.getResources().getString(R.string.date_mask);
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, new Locale("es"));
        return sdf.format(date);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void addItem(Plan plan, String type) {
        // Overwriting the adapter-wide type changes how every row is bound on the redraw, not just
        // the new one.
        this.type = type;
        // Adds at the top of the list, so existing rows move down by one.
        items.add(0, plan);
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    private void switchContent(Fragment fragment) {
        MainActivity mainActivity = (MainActivity) mContext;
        // Opens the fragment through MainActivity's own switch method; the adapter does not touch
        // the fragment manager.
        mainActivity.switchFragmentToUp(fragment);
    }

    public void removeItem(final int position) {
        // An out-of-range position throws here, before anything has been deleted locally or
        // remotely.
        final Plan plan = items.get(position);

        // The local row is deleted first and does not wait for any Firebase result.
        daoSession.getPlanDao().deleteByKey(plan.getId());
        // Events are removed from the event node and the location node, without notifying anyone.
        if (TiposPlanes.EVENTOS.getId() == plan.getPlanType()) {
            // Se elimina el evento de las locaciones y los eventos
            realtimeDB.child(FirebaseDBEnum.EVENTOS.getType()).child(plan.getId()).removeValue();
            realtimeDB.child(FirebaseDBEnum.EVENTOS_LOCATION.getType()).child(plan.getId()).removeValue();
        } else {

            // For a group, every member key under USUARIOS gets a DELETE notification. The group
            // and location nodes are removed once this read has answered.
            Query query = realtimeDB.child(FirebaseDBEnum.GRUPOS.getType()).child(plan.getId()).child(FirebaseDBEnum.USUARIOS.getType());
            // The group is read once. Its nodes are only removed inside the callback, after the
            // list row is already gone.
            query.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Notifies every member key found, without checking it against the current
                    // user.
                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                        // Se obtiene el userId
                        String userId = postSnapshot.getKey();

                        // Se envia notificacion a los usuarios
                        String text = mContext.getResources().getString(R.string.evento_delete, usuario.getName(), plan.getTitle());
                        NotificationUtils.sendNotificationToUser(userId, text, TipoNotificacionesEnum.DELETE.getId(), realtimeDB, daoSession);
                    }

                    // Se elimina el grupo de las locaciones y los grupos
                    realtimeDB.child(FirebaseDBEnum.GRUPOS.getType()).child(plan.getId()).removeValue();
                    // If the read is cancelled, these removals never run, and the group stays in
                    // Firebase while it is already gone locally.
                    realtimeDB.child(FirebaseDBEnum.GRUPOS_LOCATION.getType()).child(plan.getId()).removeValue();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    System.out.println("onCancelled");
                }
            });
        }

        // Only the row's position is notified, so only that row is animated.
        items.remove(position);
        notifyItemRemoved(position);
    }
}
