// Stand-in for com.ethanhua.skeleton.SkeletonScreen from the Skeleton library, which no package
// registry here serves.
package com.ethanhua.skeleton;

/** Placeholder rows shown while a list loads. */
public interface SkeletonScreen {
    void show();

    void hide();
}
