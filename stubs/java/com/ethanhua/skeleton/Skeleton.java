// Stand-in for Skeleton's entry point: Skeleton.bind(recyclerView) starts a RecyclerViewSkeletonScreen builder.
package com.ethanhua.skeleton;

import android.support.v7.widget.RecyclerView;

public class Skeleton {

    public static RecyclerViewSkeletonScreen.Builder bind(RecyclerView recyclerView) {
        return new RecyclerViewSkeletonScreen.Builder(recyclerView);
    }
}
