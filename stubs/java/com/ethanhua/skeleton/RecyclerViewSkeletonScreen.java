// Stand-in for Skeleton's RecyclerViewSkeletonScreen: show() puts a placeholder adapter (rows of the given item
// layout, pulsing when shimmer is on, the list frozen when frozen is on); hide() puts the real adapter back.
package com.ethanhua.skeleton;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class RecyclerViewSkeletonScreen implements SkeletonScreen {

    private static final int ITEM_COUNT = 10;

    private final RecyclerView mRecyclerView;
    private final RecyclerView.Adapter mActualAdapter;
    private final int mItemResId;
    private final boolean mShimmer;
    private final boolean mFrozen;
    private boolean mShown;

    private RecyclerViewSkeletonScreen(Builder builder) {
        mRecyclerView = builder.mRecyclerView;
        mActualAdapter = builder.mActualAdapter;
        mItemResId = builder.mItemResId;
        mShimmer = builder.mShimmer;
        mFrozen = builder.mFrozen;
    }

    @Override
    public void show() {
        mShown = true;
        mRecyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View item = LayoutInflater.from(parent.getContext()).inflate(mItemResId, parent, false);
                // When shimmer is on, this stub fades each placeholder row's alpha between 1 and
                // 0.4 every 800 ms. Skeleton instead wraps each row in a shimmer layout that
                // sweeps a highlight across it.
                if (mShimmer) {
                    Animation pulse = new AlphaAnimation(1f, 0.4f);
                    pulse.setDuration(800);
                    pulse.setRepeatMode(Animation.REVERSE);
                    pulse.setRepeatCount(Animation.INFINITE);
                    item.startAnimation(pulse);
                }
                return new RecyclerView.ViewHolder(item) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return ITEM_COUNT;
            }
        });
        mRecyclerView.setLayoutFrozen(mFrozen);
    }

    @Override
    public void hide() {
        if (!mShown) {
            return;
        }
        mShown = false;
        mRecyclerView.setLayoutFrozen(false);
        mRecyclerView.setAdapter(mActualAdapter);
    }

    public static class Builder {
        private final RecyclerView mRecyclerView;
        private RecyclerView.Adapter mActualAdapter;
        private int mItemResId;
        private boolean mShimmer = true;
        private boolean mFrozen = true;

        public Builder(RecyclerView recyclerView) {
            mRecyclerView = recyclerView;
            mActualAdapter = recyclerView.getAdapter();
        }

        public Builder adapter(RecyclerView.Adapter adapter) {
            mActualAdapter = adapter;
            return this;
        }

        public Builder shimmer(boolean shimmer) {
            mShimmer = shimmer;
            return this;
        }

        public Builder frozen(boolean frozen) {
            mFrozen = frozen;
            return this;
        }

        public Builder load(int skeletonLayoutResID) {
            mItemResId = skeletonLayoutResID;
            return this;
        }

        public RecyclerViewSkeletonScreen show() {
            RecyclerViewSkeletonScreen screen = new RecyclerViewSkeletonScreen(this);
            screen.show();
            return screen;
        }
    }
}
