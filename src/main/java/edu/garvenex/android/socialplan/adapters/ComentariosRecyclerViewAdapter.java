/*
 * Shows comments in a RecyclerView, with one item_comentario row per comment holding the text,
 * author name, avatar and formatted date. The adapter reads straight from the list passed to its
 * constructor. addItem clears that same list and refills it, so the caller's list changes as well.
 * A Facebook login loads the avatar with Picasso; any other login decodes the stored image with
 * ImageUtils.
 */
package edu.garvenex.android.socialplan.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;

import edu.garvenex.android.socialplan.R;
import edu.garvenex.android.socialplan.constants.TipoLoginUserEnum;
import edu.garvenex.android.socialplan.holders.ComentariosHolder;
import edu.garvenex.android.socialplan.models.Comentario;
import edu.garvenex.android.socialplan.utils.ImageUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Adapter para los comentarios
 */
public class ComentariosRecyclerViewAdapter extends RecyclerView.Adapter<ComentariosHolder> {

    private static String TAG = ComentariosRecyclerViewAdapter.class.getSimpleName();

    private Context mContext;
    /**
     * Never assigned in this adapter.
     */
    private String userId;
    private List<Comentario> items;

    public ComentariosRecyclerViewAdapter(Context context, List<Comentario> items) {
        this.mContext = context;
        this.items = items;
    }

    @Override
    public ComentariosHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Se infla el item del recycler el layout que se mostrara y se lo envia al holder para que lo pueda setear
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comentario, parent, false);
        // The holder gives access to the row's views; binding fills them in later, once per
        // position.
        return new ComentariosHolder(view);
    }

    @Override
    public void onBindViewHolder(ComentariosHolder holder, int pos) {
        // Se carga la instancia desde la lista
        final Comentario comentario = items.get(pos);

        // Se settean los valores en la vista
        holder.getComent().setText(comentario.getComentario());
        holder.getUserComentName().setText(comentario.getUserName());

        // Without an image the row shows the placeholder, not a recycled row's picture.
        if (comentario.getUserImage() != null) {
            // A null login type is treated like any non-Facebook login and goes to the decode
            // branch.
            if (comentario.getLoginType() != null && comentario.getLoginType().longValue() == TipoLoginUserEnum.FACEBOOK.getId()) {
                Picasso.with(mContext).load(comentario.getUserImage()).into(holder.getUserComentImage());
            } else {
                // The stored value is turned into a Bitmap here, on the thread that binds the row.
                Bitmap bitmap = ImageUtils.convert(comentario.getUserImage());
                holder.getUserComentImage().setImageBitmap(bitmap);
            }
        } else {
            holder.getUserComentImage().setImageResource(R.drawable.ic_user_placeholder);
        }

        // The date is formatted with a new formatter on every bind.
        holder.getUserComentDate().setText(getDate(comentario.getDate()));

    }

    private String getDate(Date date) {
        // The pattern comes from a string resource, and the Spanish locale fixes month and day
        // names whatever the device language is.
        String myFormat = mContext.getResources().getString(R.string.date_mask);
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, new Locale("es"));
        return sdf.format(date);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Despite its name, this replaces the whole contents. If the adapter's own list is passed in,
     * the clear empties it before the copy and the result is an empty list.
     */
    public void addItem(List<Comentario> lista) {
        items.clear();
        items.addAll(lista);
        notifyDataSetChanged();
    }

}
