// Stand-in for com.ethanhua.skeleton.Skeleton from the Skeleton library, which no package registry
// here serves.
package com.ethanhua.skeleton;

import android.support.v7.widget.RecyclerView;

/** Entry point: Skeleton.bind(list).adapter(realAdapter).load(rowLayout).show(). */
public class Skeleton {

    private Skeleton() {
    }

    public static RecyclerViewSkeletonScreen.Builder bind(RecyclerView recyclerView) {
        return new RecyclerViewSkeletonScreen.Builder(recyclerView);
    }
}
