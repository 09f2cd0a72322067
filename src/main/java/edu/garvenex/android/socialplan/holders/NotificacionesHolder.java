/*
 * Holds one notification row of a RecyclerView, caching its date and text views when the row is
 * created so they can be filled through the getters on each rebind.
 */
package edu.garvenex.android.socialplan.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import edu.garvenex.android.socialplan.R;

public class NotificacionesHolder extends RecyclerView.ViewHolder {
    private View mView;
    private TextView coment;
    private TextView dateTv;

    public NotificacionesHolder(View itemView) {
        super(itemView);
        this.mView = itemView;
        // findViewById gives null when the row layout lacks the id, so the getter would return
        // null as well.
        dateTv = itemView.findViewById(R.id.date);
        coment = itemView.findViewById(R.id.coment);
    }

    public View getmView() {
        return mView;
    }

    public void setmView(View mView) {
        this.mView = mView;
    }

    public TextView getComent() {
        return coment;
    }

    public void setComent(TextView coment) {
        this.coment = coment;
    }

    public TextView getDateTv() {
        return dateTv;
    }

    public void setDateTv(TextView dateTv) {
        this.dateTv = dateTv;
    }
}
