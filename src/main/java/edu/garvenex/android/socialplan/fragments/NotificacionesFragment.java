/*
 * Lists the notifications whose name field equals the session user's id, sorted by date, with a
 * skeleton placeholder while loading. onCreateView binds the views, takes prefs and the database
 * from App, installs an empty adapter and loads once; pull-to-refresh runs the same load again.
 * Each load shows the skeleton and clears the adapter, then runs a one-time query, sorts the
 * children and hands them to the adapter in one call.
 */
package edu.garvenex.android.socialplan.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import edu.garvenex.android.socialplan.R;
import edu.garvenex.android.socialplan.activities.general.MainActivity;
import edu.garvenex.android.socialplan.adapters.NotificacionesRecyclerViewAdapter;
import edu.garvenex.android.socialplan.application.App;
import edu.garvenex.android.socialplan.constants.FirebaseDBEnum;
import edu.garvenex.android.socialplan.models.Notificacion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NotificacionesFragment extends Fragment {

    private static final String TAG = "NotificacionesFragment";

    @BindView(R.id.swipe_notificaciones_container)
    SwipeRefreshLayout swipeNotificacionesContainer;
    @BindView(R.id.notificaciones_recycler_view)
    RecyclerView notificacionesRV;

    private NotificacionesRecyclerViewAdapter notificacionesAdapter;
    /**
     * Rebuilt from scratch on every query result.
     */
    private List<Notificacion> lista;

    private DatabaseReference realtimeDB;
    private SharedPreferences prefs;
    private SkeletonScreen skeletonScreen;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This screen adds no options menu items.
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_notificaciones, container, false);
        ButterKnife.bind(this, rootView);

        ((MainActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.notificaciones));

        prefs = ((App) getActivity().getApplication()).getPrefs();
        realtimeDB = ((App) getActivity().getApplication()).getRealtimeDB();

        notificacionesAdapter = new NotificacionesRecyclerViewAdapter(getContext(), new ArrayList<>());
        notificacionesRV.setAdapter(notificacionesAdapter);

        // The first load starts as the view is created; the refresh listener below repeats it.
        getNotificaciones();

        swipeNotificacionesContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getNotificaciones();
                // The spinner is stopped at once; the skeleton covers the wait for the
                // asynchronous query.
                swipeNotificacionesContainer.setRefreshing(false);
            }
        });

        return rootView;
    }

    /**
     * Loads the user's notifications again from scratch. The skeleton is shown on every call and
     * hidden on both success and cancellation.
     */
    private void getNotificaciones() {
        skeletonScreen = Skeleton.bind(notificacionesRV)
                .adapter(notificacionesAdapter)
                .load(R.layout.item_plan)
                .show();

        // Clearing before the query keeps a refresh from appending to the old items; the list
        // stays empty under the skeleton until the result arrives.
        notificacionesAdapter.clearItems();

        final String userId = prefs.getString("userId", "");

        // Matches children whose name field equals the stored userId, and is read once rather than
        // kept listening.
        Query queryNotificaciones = realtimeDB.child(FirebaseDBEnum.NOTIFICACIONES.getType()).orderByChild("name").equalTo(userId);

        queryNotificaciones.addListenerForSingleValueEvent(
                new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        lista = new ArrayList<>();
                        for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                            Notificacion notificacion = postSnapshot.getValue(Notificacion.class);
                            lista.add(notificacion);
                        }
                        if (!lista.isEmpty()) {
                            // Sorts by each notification's date in ascending order, so the
                            // earliest comes first; a result with no children skips sorting and
                            // adds nothing.
                            Collections.sort(lista, new Comparator<Notificacion>() {
                                @Override
                                public int compare(Notificacion o1, Notificacion o2) {
                                    return o1.getDate().compareTo(o2.getDate());
                                }
                            });
                            // The whole sorted list goes to the adapter in a single call.
                            notificacionesAdapter.addItem(lista);
                        }
                        skeletonScreen.hide();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        System.out.println("onCancelled");
                        skeletonScreen.hide();
                    }
                });
    }

}
