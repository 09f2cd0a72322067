/*
 * Holds one comment row of a RecyclerView. The constructor looks up the author image, author name,
 * date and comment text views once, and the getters hand them to whatever binds the data, so a
 * reused row needs no new view lookups.
 */
package edu.garvenex.android.socialplan.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import edu.garvenex.android.socialplan.R;

public class ComentariosHolder extends RecyclerView.ViewHolder {
    private View mView;
    private ImageView userComentImage;
    private TextView userComentName;
    private TextView coment;
    private TextView userComentDate;

    public ComentariosHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(itemView);
        this.mView = itemView;
        // Each lookup returns null if the inflated row layout lacks that id, and the matching
        // getter then returns null.
        userComentImage = itemView.findViewById(R.id.user_coment_image);
        userComentName = itemView.findViewById(R.id.user_coment_name);
        userComentDate = itemView.findViewById(R.id.user_coment_date);
        coment = itemView.findViewById(R.id.coment);
    }

    public View getmView() {
        return mView;
    }

    /**
     * Setters only swap the stored reference; the row's view tree and what it shows are unchanged.
     */
    public void setmView(View mView) {
        this.mView = mView;
    }

    public ImageView getUserComentImage() {
        return userComentImage;
    }

    public void setUserComentImage(ImageView userComentImage) {
        this.userComentImage = userComentImage;
    }

    public TextView getUserComentName() {
        return userComentName;
    }

    public void setUserComentName(TextView userComentName) {
        this.userComentName = userComentName;
    }

    public TextView getComent() {
        return coment;
    }

    public void setComent(TextView coment) {
        this.coment = coment;
    }

    public TextView getUserComentDate() {
        return userComentDate;
    }

    public void setUserComentDate(TextView userComentDate) {
        this.userComentDate = userComentDate;
    }
}
