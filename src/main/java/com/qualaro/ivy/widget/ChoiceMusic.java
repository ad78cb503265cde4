/*
 * Builds a three-tab music picker inside a given view: a ViewPager of hot, soothing and local
 * music fragments linked to a TabLayout. The constructor does all the work, giving each fragment
 * the same type before it is shown. The adapter shares the fragment list with this class, so
 * destory empties the pager's list as well.
 */
package com.qualaro.ivy.widget;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.qualaro.ivy.R;
import com.qualaro.ivy.ui.fragment.HotMusicItemFragment;
import com.qualaro.ivy.ui.fragment.LocalMusicItemFragment;
import com.qualaro.ivy.ui.fragment.SnowMusicItemFragment;

import java.util.ArrayList;
import java.util.List;

public class ChoiceMusic {

    private ViewPager vp;
    private TabLayout tablayout;
    private List<Fragment> fragmentList;
    private View view;
    private Context context;
    private MyFragmentPagerAdapter myFragmentPagerAdapter;
    private int mType;

    public ChoiceMusic(Context context, View view, int type) {
        mType = type;
        this.context = context;
        this.view = view;
        initView();
        initViewPager();
    }


    private void initView() {
        vp = view.findViewById(R.id.local_musi_vp);
        tablayout = view.findViewById(R.id.local_music_tablayout);
    }

    private void initViewPager() {
        fragmentList = new ArrayList<>();
        HotMusicItemFragment fragment1 = new HotMusicItemFragment();
        fragment1.setType(mType);

        SnowMusicItemFragment fragment2 = new SnowMusicItemFragment();
        fragment2.setType(mType);

        LocalMusicItemFragment fragment3 = new LocalMusicItemFragment();
        fragment3.setType(mType);

        fragmentList.add(fragment1);
        fragmentList.add(fragment2);
        fragmentList.add(fragment3);
        // The context must be a FragmentActivity, since the pager's fragments are managed by its
        // support FragmentManager; any other context fails this cast.
        FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
        myFragmentPagerAdapter = new MyFragmentPagerAdapter(fm, fragmentList);
        vp.setAdapter(myFragmentPagerAdapter);
        vp.setCurrentItem(0);
        tablayout.setupWithViewPager(vp);
        tablayout.setTabsFromPagerAdapter(myFragmentPagerAdapter);

        // Labels are set last because setupWithViewPager and setTabsFromPagerAdapter both rebuild
        // the tabs from the adapter, which gives no titles; getTabAt relies on the three tabs they
        // create.
        tablayout.getTabAt(0).setText("热门歌曲");
        tablayout.getTabAt(1).setText("舒缓纯音乐");
        tablayout.getTabAt(2).setText("本地音乐");
    }


    public void destory() {
        if (fragmentList != null) {
            fragmentList.clear();
            fragmentList = null;
        }

    }



    /**
     * Only updates the stored type; the fragments got their type in the constructor, so this does
     * not reach them.
     */
    public void setType(int type) {
        mType = type;
    }

    private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        private FragmentManager fragmetnmanager;
        private List<Fragment> listfragment;

        public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            fragmetnmanager = fm;
            // Keeps the caller's list itself, not a copy, so changes to fragmentList show up in
            // getItem and getCount.
            listfragment = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            return listfragment.get(position);
        }

        @Override
        public int getCount() {
            return listfragment.size();
        }
    }

}
