// Stand-in for Skeleton's SkeletonScreen: placeholder content shown over a view until hide() restores it.
package com.ethanhua.skeleton;

public interface SkeletonScreen {
    void show();

    void hide();
}
