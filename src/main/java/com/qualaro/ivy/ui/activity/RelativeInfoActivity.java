/*
 * Shows three fragment pages in a ViewPager linked to a sliding tab strip, and marks the third tab
 * with a dot when a JPushEvent of type 3 arrives. initView builds the titles, fragments and
 * adapter, wires the page and tab listeners, then requests the contacts permissions if any are
 * missing. The activity registers with the default EventBus in onStart and unregisters in
 * onDestroy. Because the subscriber is sticky, registering delivers the last posted JPushEvent at
 * once, so the dot can appear for an event sent before this screen opened. Opening the third tab
 * by swipe, tap or re-tap hides the dot and drops a type 3 sticky event so it is not delivered
 * again.
 */
package com.qualaro.ivy.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.werb.permissionschecker.PermissionChecker;
import com.qualaro.ivy.R;
import com.qualaro.ivy.app.IvyConstants;
import com.qualaro.ivy.base.BaseActivity;
import com.qualaro.ivy.ui.adapter.FragPagerAdapter;
import com.qualaro.ivy.ui.event.JPushEvent;
import com.qualaro.ivy.ui.fragment.RelativeAddFragment;
import com.qualaro.ivy.ui.fragment.RelativeMineFragment;
import com.qualaro.ivy.ui.fragment.RelativeNewFragment;
import com.qualaro.ivy.utils.KLog;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RelativeInfoActivity extends BaseActivity
{

    @BindView(R.id.toolBar_relative_friend)
    Toolbar mToolbarRelative;
    @BindView(R.id.slidingTabLayout_relative)
    SlidingTabLayout mSlidingTabLayoutRelative;
    @BindView(R.id.viewPager_relative)
    ViewPager mViewPagerRelative;

    /**
     * Tab titles, where index i names the fragment at index i of mFragmentList; both go to the
     * adapter and to the tab strip in that order.
     */
    private String[] mTitles;
    private ArrayList<Fragment> mFragmentList;
    private PermissionChecker mPermissionChecker;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relative_info);
        initView();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // onStart runs each time the activity returns to the foreground, while unregistering
        // happens only in onDestroy. The check stops a second register call, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }
    }

    private void initView()
    {
        mPermissionChecker = new PermissionChecker(this);

        mToolbarRelative.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                RelativeInfoActivity.this.onBackPressed();
            }
        });
        mTitles = new String[]{"我的亲友", "添加亲友", "新的亲友"};
        mFragmentList = new ArrayList<>();

        // This order fixes the page indexes, and RelativeNewFragment ends up at index 2. The
        // hard-coded 2 in the listeners and in showDot refers to that page.
        mFragmentList.add(RelativeMineFragment.newInstance("RelativeMine", mTitles[0]));
        mFragmentList.add(RelativeAddFragment.newInstance("RelativeAdd", mTitles[1]));
        mFragmentList.add(RelativeNewFragment.newInstance("RelativeNew", mTitles[2]));

        mViewPagerRelative.setAdapter(new FragPagerAdapter(getSupportFragmentManager(), mFragmentList, mTitles));
        mViewPagerRelative.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                // Swiping to page 2 clears its dot. The sticky event is removed only when its type
                // is 3, so a sticky JPushEvent of any other type stays in place.
                if (position == 2)
                {
                    mSlidingTabLayoutRelative.hideMsg(2);
                    JPushEvent jPushEvent = EventBus.getDefault().getStickyEvent(JPushEvent.class);
                    if (null != jPushEvent)
                    {
                        if (jPushEvent.getType()==3)
                        {
                            EventBus.getDefault().removeStickyEvent(jPushEvent);
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });
        mSlidingTabLayoutRelative.setViewPager(mViewPagerRelative, mTitles, this, mFragmentList);
        // Tapping a tab repeats the clearing done in onPageSelected. onTabReselect covers tapping
        // the tab that is already selected, where no page change fires.
        mSlidingTabLayoutRelative.setOnTabSelectListener(new OnTabSelectListener()
        {
            @Override
            public void onTabSelect(int position)
            {
                if (position == 2)
                {
                    mSlidingTabLayoutRelative.hideMsg(2);
                    JPushEvent jPushEvent = EventBus.getDefault().getStickyEvent(JPushEvent.class);
                    if (null != jPushEvent)
                    {
                        if (jPushEvent.getType()==3)
                        {
                            EventBus.getDefault().removeStickyEvent(jPushEvent);
                        }
                    }
                }
            }

            @Override
            public void onTabReselect(int position)
            {
                if (position == 2)
                {
                    mSlidingTabLayoutRelative.hideMsg(2);
                    JPushEvent jPushEvent = EventBus.getDefault().getStickyEvent(JPushEvent.class);
                    if (null != jPushEvent)
                    {
                        if (jPushEvent.getType()==3)
                        {
                            EventBus.getDefault().removeStickyEvent(jPushEvent);
                        }
                    }
                }
            }
        });
        // Request code 15659 must match the value checked in onRequestPermissionsResult.
        if (mPermissionChecker.isLackPermissions(IvyConstants.PERMISSIONS_CONTACTS))
        {
            mPermissionChecker.requestPermissions(15659);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 15659)
        {
            // A refusal only shows the checker's dialog; the activity is not closed.
            if (!mPermissionChecker.hasAllPermissionsGranted(grantResults))
            {
                mPermissionChecker.showDialog();
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Because the subscription is sticky, this runs right after registration with the most recent
     * JPushEvent, as well as for later posts. Only type 3 shows the dot on tab 2; other types are
     * ignored.
     */
    @Subscribe(sticky = true)
    public void onJPushMessageEvent(JPushEvent jPushEvent)
    {
        if (jPushEvent.getType() == 3)
        {
            KLog.e("onJPushMessageEvent: 亲友圈添加消息==========");
            mSlidingTabLayoutRelative.showDot(2);
        }
    }
}
