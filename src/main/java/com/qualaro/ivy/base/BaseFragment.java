package com.qualaro.ivy.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lazy-loading fragment. initData runs when the view exists and the fragment is visible (ViewPager
 * hint and hide/show both count), once for each view it builds and again after setForceLoad(true).
 * Subclasses bind their own views in initViews.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * True without a ViewPager or hide/show telling otherwise.
     */
    private boolean isFragmentVisible = true;
    /**
     * True from the end of onCreateView until onDestroyView.
     */
    private boolean isPrepared;
    private boolean isFirstLoad = true;
    private boolean forceLoad;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            initVariables(args);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = initViews(inflater, container, savedInstanceState);
        isPrepared = true;
        lazyLoad();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isPrepared = false;
        isFirstLoad = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        changeVisibility(isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        changeVisibility(!hidden);
    }

    private void changeVisibility(boolean visible) {
        isFragmentVisible = visible;
        if (visible) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    /**
     * Called with the fragment's arguments in onCreate, only when there are some.
     */
    public void initVariables(Bundle args) {
    }

    protected void onVisible() {
        lazyLoad();
    }

    protected void onInvisible() {
    }

    private void lazyLoad() {
        if (isPrepared && isFragmentVisible && (isFirstLoad || forceLoad)) {
            isFirstLoad = false;
            forceLoad = false;
            initData();
        }
    }

    public boolean isPrepared() {
        return isPrepared;
    }

    public boolean isFragmentVisible() {
        return isFragmentVisible;
    }

    public boolean isFirstLoad() {
        return isFirstLoad;
    }

    /**
     * true makes the next time the fragment becomes visible (or its view is created) load again.
     */
    public void setForceLoad(boolean forceLoad) {
        this.forceLoad = forceLoad;
    }

    protected abstract View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void initData();

    protected abstract void setDefaultFragmentTitle(String title);
}
