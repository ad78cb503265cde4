/*
 * Hosts three MovieListFragment pages (follow, recommend, friend) in a ViewPager and keeps a
 * CommonTabLayout strip in step with it, starting on the middle page. The fragment registers on
 * the default EventBus in onStart and unregisters in onDestroy. While registered, a "login" or
 * "exitUser" MessageEvent sends the pager back to the recommend page, and a sticky JPushEvent of
 * type 0 or 1 puts a dot on tab 0 or tab 2. Showing tab 0 or tab 2 hides its dot and removes the
 * matching sticky event. Visibility changes pause or resume the shared GSYVideoManager player and
 * post MovieListEvent strings for the list pages.
 */
package com.qualaro.ivy.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.qualaro.ivy.R;
import com.qualaro.ivy.base.BaseFragment;
import com.qualaro.ivy.model.TabEntity;
import com.qualaro.ivy.ui.adapter.FragPagerAdapter;
import com.qualaro.ivy.ui.event.JPushEvent;
import com.qualaro.ivy.ui.event.MessageEvent;
import com.qualaro.ivy.ui.event.MovieListEvent;
import com.qualaro.ivy.utils.KLog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;

    @BindView(R.id.viewPager_home)
    ViewPager mViewPagerHome;
    @BindView(R.id.commonTabLayout_home)
    CommonTabLayout mCommonTabLayoutHome;
    @BindView(R.id.toolBar_home)
    Toolbar mToolBarHome;


    private Unbinder mUnBinder;
    private String[] mTitles;
    private List<Fragment> mFragmentList;
    private ArrayList<CustomTabEntity> mTabList;
    private static final String TAG = "HomeFragment";


    @Override
    public void onStart() {
        super.onStart();

        // onStart runs each time the fragment returns to the foreground, but unregistering happens
        // only in onDestroy. Without this check, a second register call would make EventBus throw
        // because the subscriber is already registered.
        if (!EventBus.getDefault().isRegistered(this))//加上判断
        {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * The two strings travel in the arguments Bundle so they survive fragment re-creation.
     * initVariables reads them back under the same keys.
     */
    public static HomeFragment newInstance(String param1, String param2) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void initVariables(Bundle arguments) {
        // A key missing from arguments yields null here.
        mParam1 = arguments.getString(ARG_PARAM1);
        mParam2 = arguments.getString(ARG_PARAM2);
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        KLog.e("onInvisible: ===============");
        // Pauses whatever video the app-wide GSYVideoManager is playing and tells the list pages
        // by posting "onInvisible". onVisible does the reverse with "onVisible".
        GSYVideoManager.onPause();

        EventBus.getDefault().post(new MovieListEvent("onInvisible"));
        //退到后台
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        KLog.e("onVisible: ===============");
        GSYVideoManager.onResume();
        //显示到前台

        EventBus.getDefault().post(new MovieListEvent("onVisible"));

    }

    @Override
    public void onResume() {
        super.onResume();
        KLog.e("onResume: ===============");
    }

    @Override
    public void onPause() {
        super.onPause();
        KLog.e("onPause: ===============");

    }


    @Override
    protected void initData() {

    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        mUnBinder = ButterKnife.bind(this, view);

        // Index order ties titles, pages and tabs together: 0 is follow, 1 is recommend and 2 is
        // friend. Push types 0 and 1 map to indexes 0 and 2, so reordering this array changes
        // which tab gets each dot.
        mTitles = new String[]{"关注", "推荐", "亲友圈"};
        mFragmentList = new ArrayList<>();
        mFragmentList.add(MovieListFragment.newInstance("follow", mTitles[0]));
        mFragmentList.add(MovieListFragment.newInstance("recommend", mTitles[1]));
        mFragmentList.add(MovieListFragment.newInstance("friend", mTitles[2]));

        mTabList = new ArrayList<>();
        // Builds one tab per title, so the strip and the pager always have the same count.
        for (int i = 0; i < mTitles.length; i++) {
            mTabList.add(new TabEntity(mTitles[i], 0, 0));
        }
        mCommonTabLayoutHome.setTabData(mTabList);
        // The child fragment manager nests the pages in this fragment's lifecycle instead of the
        // activity's.
        mViewPagerHome.setAdapter(new FragPagerAdapter(getChildFragmentManager(), mFragmentList, mTitles));
        mViewPagerHome.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab strip in step when the user swipes instead of tapping a tab.
                mCommonTabLayoutHome.setCurrentTab(position);
                //取消红点
                if (position == 0) {
                    mCommonTabLayoutHome.hideMsg(0);
                    JPushEvent stickyEvent = EventBus.getDefault().getStickyEvent(JPushEvent.class);
                    if (stickyEvent != null && stickyEvent.getType() == 0) {
                        EventBus.getDefault().removeStickyEvent(stickyEvent);
                    }
                } else if (position == 2) {
                    mCommonTabLayoutHome.hideMsg(2);
                    JPushEvent stickyEvent = EventBus.getDefault().getStickyEvent(JPushEvent.class);
                    if (stickyEvent != null && stickyEvent.getType() == 1) {
                        EventBus.getDefault().removeStickyEvent(stickyEvent);
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Opens on the middle, recommend page rather than the first.
        mViewPagerHome.setCurrentItem(1);
        mCommonTabLayoutHome.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Smooth-scrolls the pager to the tapped tab. When the page actually changes,
                // onPageSelected also runs and repeats the same dot clearing, which reaches the
                // same end state.
                mViewPagerHome.setCurrentItem(position, true);
                if (position == 0) {
                    mCommonTabLayoutHome.hideMsg(0);
                    JPushEvent stickyEvent = EventBus.getDefault().getStickyEvent(JPushEvent.class);
                    if (stickyEvent != null && stickyEvent.getType() == 0) {
                        EventBus.getDefault().removeStickyEvent(stickyEvent);
                    }
                } else if (position == 2) {
                    mCommonTabLayoutHome.hideMsg(2);
                    JPushEvent stickyEvent = EventBus.getDefault().getStickyEvent(JPushEvent.class);
                    if (stickyEvent != null && stickyEvent.getType() == 1) {
                        EventBus.getDefault().removeStickyEvent(stickyEvent);
                    }
                }

            }

            @Override
            public void onTabReselect(int position) {
                // Reselecting does not move the pager because the page is already showing. It only
                // clears the dot and the matching sticky event, using the same type-to-tab rule.
                if (position == 0) {
                    mCommonTabLayoutHome.hideMsg(0);
                    JPushEvent stickyEvent = EventBus.getDefault().getStickyEvent(JPushEvent.class);
                    if (stickyEvent != null && stickyEvent.getType() == 0) {
                        EventBus.getDefault().removeStickyEvent(stickyEvent);
                    }
                } else if (position == 2) {
                    mCommonTabLayoutHome.hideMsg(2);
                    JPushEvent stickyEvent = EventBus.getDefault().getStickyEvent(JPushEvent.class);
                    if (stickyEvent != null && stickyEvent.getType() == 1) {
                        EventBus.getDefault().removeStickyEvent(stickyEvent);
                    }
                }
            }
        });
        return view;
    }

    @Override
    protected void setDefaultFragmentTitle(String title) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        KLog.e("onDestroyView: =====================");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields and takes this fragment off EventBus, so no later event
        // reaches views that are gone.
        mUnBinder.unbind();
        EventBus.getDefault().unregister(this);//反注册EventBus
    }


    @Subscribe(threadMode = ThreadMode.MAIN)//在主线程
    public void onUserEvent(MessageEvent messageEvent) {
        // Guards the switch below, since switching on a null string would throw.
        if (TextUtils.isEmpty(messageEvent.message)) {
            return;
        }
        switch (messageEvent.message) {
            // "exitUser" falls through to "login", so both reset to page 1. Example: posting
            // MessageEvent("login") passes the empty check, matches this case and moves the pager
            // to the recommend page. Any other message is ignored.
            case "exitUser":
            case "login":// 接到登录成功发送过来的通知
                //刷新界面
                KLog.e("fdsaassfd");
                mViewPagerHome.setCurrentItem(1);
                break;
            default:
                break;
        }

    }

    /**
     * 粘性推送事件：显示对应标签的红点
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onPushMessageEvent(JPushEvent event) {
        // Because the subscription is sticky, the latest JPushEvent posted before register is
        // delivered right when onStart registers. A push that arrived while this screen was absent
        // still shows its dot. Types other than 0 and 1 only produce the log line.
        KLog.e("onPushMessageEvent: =========推送消息 type="+event.getType());
        if (event.getType()==0) {
            mCommonTabLayoutHome.showDot(0);
        } else if (event.getType() ==1){
            mCommonTabLayoutHome.showDot(2);
        }

    }
}
