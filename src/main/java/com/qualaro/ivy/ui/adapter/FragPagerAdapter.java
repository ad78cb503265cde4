/*
 * Supplies a ViewPager with a fixed list of fragments. The page count comes from that list, while
 * page titles are looked up separately in a parallel array.
 */
package com.qualaro.ivy.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class FragPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragmentList;
    private String        mTitles[];

    public FragPagerAdapter(FragmentManager fm, List<Fragment> fragmentList, String titles[]){
        super(fm);
        this.mFragmentList = fragmentList;
        this.mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    /**
     * Returns the title for an index inside the array and an empty string otherwise. For example,
     * position 3 with two titles gives "" rather than throwing.
     */
    public String getpageTitles(int position){

        if(position >= 0 && position <= (mTitles.length-1)){
            return mTitles[position];
        }

        return "";
    }


    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }
}
