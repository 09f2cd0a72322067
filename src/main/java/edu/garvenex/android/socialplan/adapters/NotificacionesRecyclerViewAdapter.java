/*
 * Lists notifications in a RecyclerView, showing each row's text and date over a background color
 * picked by notification type. The adapter works on the list given to its constructor. addItem
 * replaces that list's contents and clearItems empties it, and both redraw every row.
 */
package edu.garvenex.android.socialplan.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import edu.garvenex.android.socialplan.R;
import edu.garvenex.android.socialplan.constants.TipoNotificacionesEnum;
import edu.garvenex.android.socialplan.holders.NotificacionesHolder;
import edu.garvenex.android.socialplan.models.Notificacion;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Adapter para las notificaciones
 */
public class NotificacionesRecyclerViewAdapter extends RecyclerView.Adapter<NotificacionesHolder> {

    private static String TAG = NotificacionesRecyclerViewAdapter.class.getSimpleName();

    private Context mContext;
    private List<Notificacion> items;

    public NotificacionesRecyclerViewAdapter(Context context, List<Notificacion> items) {
        this.mContext = context;
        this.items = items;
    }

    @Override
    public NotificacionesHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Se infla el item del recycler el layout que se mostrara y se lo envia al holder para que lo pueda setear
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notificacion, parent, false);
        return new NotificacionesHolder(view);
    }

    @Override
    public void onBindViewHolder(NotificacionesHolder holder, int pos) {
        // Se carga la instancia desde la lista
        final Notificacion notificacion = items.get(pos);

        // Se settean los valores en la vista
        holder.getComent().setText(notificacion.getText());

        // Type ids are checked in order: LIKE, then DELETE, then JOIN. Any other id gets
        // colorComent2Light. Because every branch sets a color, a recycled row never keeps the
        // previous notification's background.
        if (TipoNotificacionesEnum.LIKE.getId() == notificacion.getType()) {
            holder.getmView().setBackgroundColor(mContext.getResources().getColor(R.color.colorComent3Light));
        } else if (TipoNotificacionesEnum.DELETE.getId() == notificacion.getType()) {
            holder.getmView().setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimaryLight));
        } else if (TipoNotificacionesEnum.JOIN.getId() == notificacion.getType()) {
            holder.getmView().setBackgroundColor(mContext.getResources().getColor(R.color.colorComent1Light));
        } else {
            holder.getmView().setBackgroundColor(mContext.getResources().getColor(R.color.colorComent2Light));
        }

        holder.getDateTv().setText(getDate(notificacion.getDate()));
    }

    /**
     * Uses the pattern from date_mask with a Spanish locale, so the text does not follow the
     * device language.
     */
    private String getDate(Date date) {
        String myFormat = mContext.getResources().getString(R.string.date_mask);
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, new Locale("es"));
        return sdf.format(date);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Clears before copying, so the list afterwards holds exactly the given notifications. Passing
     * the adapter's own list would leave it empty.
     */
    public void addItem(List<Notificacion> lista) {
        items.clear();
        items.addAll(lista);
        notifyDataSetChanged();
    }

    /**
     * Empties the shared list and redraws, which leaves the view with no rows.
     */
    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

}
