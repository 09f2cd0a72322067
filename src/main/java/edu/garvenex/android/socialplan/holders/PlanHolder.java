/*
 * Holds one event row of a RecyclerView. The constructor caches the image, title, date, like
 * button and its layout, like count and its layout, a completo text and two RelativeLayouts, and
 * paired getters and setters expose them to the code that binds each plan. Because RecyclerView
 * recycles holders, these lookups run once per created row rather than on every bind.
 */
package edu.garvenex.android.socialplan.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.like.LikeButton;

import edu.garvenex.android.socialplan.R;

public class PlanHolder extends RecyclerView.ViewHolder {
    private View mView;
    private ImageView eventoImage;
    private TextView eventoTitle;
    private TextView planDate;
    private LikeButton likeButton;
    private LinearLayout likesLayout;
    /**
     * Public as well as reachable through its getter, so outside code may read or reassign it
     * directly.
     */
    public LinearLayout likesCountEventoLayout;
    private TextView likesCountEvento;
    private TextView completo;
    /**
     * viewBackground and itemEvento are also public fields; assigning them directly or through the
     * setter has the same effect.
     */
    public RelativeLayout viewBackground;
    public RelativeLayout itemEvento;

    public PlanHolder(View itemView) {
        super(itemView);
        this.mView = itemView;
        // A missing id leaves the field null, and code that uses the getter then fails with a
        // NullPointerException.
        eventoImage = itemView.findViewById(R.id.evento_image);
        eventoTitle = itemView.findViewById(R.id.evento_title);
        // Each field type must match the widget type in the layout; a different type throws
        // ClassCastException when the row is created.
        likeButton = itemView.findViewById(R.id.star_button);
        likesLayout = itemView.findViewById(R.id.like_button_layout);
        planDate = itemView.findViewById(R.id.evento_date);
        likesCountEvento = itemView.findViewById(R.id.likes_count_evento);
        likesCountEventoLayout = itemView.findViewById(R.id.likes_count_evento_layout);
        completo = itemView.findViewById(R.id.completo_tv);

        // Both RelativeLayouts are looked up in the same row view, so each is either itemView
        // itself or one of its descendants.
        viewBackground = itemView.findViewById(R.id.view_background);
        itemEvento = itemView.findViewById(R.id.item_evento);
    }

    public View getmView() {
        return mView;
    }

    public void setmView(View mView) {
        this.mView = mView;
    }

    public ImageView getEventoImage() {
        return eventoImage;
    }

    public void setEventoImage(ImageView eventoImage) {
        this.eventoImage = eventoImage;
    }

    public TextView getEventoTitle() {
        return eventoTitle;
    }

    public void setEventoTitle(TextView eventoTitle) {
        this.eventoTitle = eventoTitle;
    }

    public LikeButton getLikeButton() {
        return likeButton;
    }

    /**
     * Setters replace only the cached reference; they neither add the new widget to the row nor
     * remove the old one.
     */
    public void setLikeButton(LikeButton likeButton) {
        this.likeButton = likeButton;
    }

    public LinearLayout getLikesLayout() {
        return likesLayout;
    }

    public void setLikesLayout(LinearLayout likesLayout) {
        this.likesLayout = likesLayout;
    }

    public TextView getPlanDate() {
        return planDate;
    }

    public void setPlanDate(TextView planDate) {
        this.planDate = planDate;
    }

    public TextView getLikesCountEvento() {
        return likesCountEvento;
    }

    public void setLikesCountEvento(TextView likesCountEvento) {
        this.likesCountEvento = likesCountEvento;
    }

    public TextView getCompleto() {
        return completo;
    }

    public void setCompleto(TextView completo) {
        this.completo = completo;
    }

    public RelativeLayout getViewBackground() {
        return viewBackground;
    }

    public void setViewBackground(RelativeLayout viewBackground) {
        this.viewBackground = viewBackground;
    }

    public RelativeLayout getItemEvento() {
        return itemEvento;
    }

    public void setItemEvento(RelativeLayout itemEvento) {
        this.itemEvento = itemEvento;
    }

    public LinearLayout getLikesCountEventoLayout() {
        return likesCountEventoLayout;
    }

    public void setLikesCountEventoLayout(LinearLayout likesCountEventoLayout) {
        this.likesCountEventoLayout = likesCountEventoLayout;
    }
}
