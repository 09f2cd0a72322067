// Stand-in for com.like.OnLikeListener from the LikeButton library, which no package registry
// here serves.
package com.like;

/** Hears a LikeButton being liked or unliked by a click. */
public interface OnLikeListener {
    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
