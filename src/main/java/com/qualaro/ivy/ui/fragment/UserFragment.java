/*
 * Shows a user's profile page, in one of two modes picked by comparing the uid from the fragment
 * arguments with the logged-in uid. A uid of 0 or one equal to the login uid gets the owner
 * layout, with edit gestures, settings, sharing and counters that open detail pages; any other uid
 * gets follow and relative-friend buttons. initData loads the profile through IvyServiceUtil, and
 * updateViewData fills the header, while a ViewPager holds a movie tab and an activity tab.
 * EventBus links the page to the rest of the app: follow, collection and relative-friend changes
 * trigger a reload, and a sticky push event puts a red dot on the activity tab until that tab is
 * opened.
 */
package com.qualaro.ivy.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.blankj.utilcode.util.ActivityUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.werb.permissionschecker.PermissionChecker;
import com.qualaro.ivy.R;
import com.qualaro.ivy.app.IvyApp;
import com.qualaro.ivy.app.IvyConstants;
import com.qualaro.ivy.base.BaseFragment;
import com.qualaro.ivy.manager.UserInfoManager;
import com.qualaro.ivy.model.MovieDetailBean;
import com.qualaro.ivy.model.TabEntity;
import com.qualaro.ivy.model.UserBean;
import com.qualaro.ivy.network.IvyServiceUtil;
import com.qualaro.ivy.network.OnRequestListener;
import com.qualaro.ivy.ui.activity.BackgroundEditActivity;
import com.qualaro.ivy.ui.activity.CollectionActivity;
import com.qualaro.ivy.ui.activity.FansActivity;
import com.qualaro.ivy.ui.activity.FollowActivity;
import com.qualaro.ivy.ui.activity.FriendsInviteActivity;
import com.qualaro.ivy.ui.activity.LoginActivity;
import com.qualaro.ivy.ui.activity.RelativeInfoActivity;
import com.qualaro.ivy.ui.activity.SettingActivity;
import com.qualaro.ivy.ui.activity.UserEditActivity;
import com.qualaro.ivy.ui.adapter.FragPagerAdapter;
import com.qualaro.ivy.ui.event.GestureListener;
import com.qualaro.ivy.ui.event.JPushEvent;
import com.qualaro.ivy.ui.event.MessageEvent;
import com.qualaro.ivy.ui.event.RelativeFriendEvent;
import com.qualaro.ivy.utils.IvyUtils;
import com.qualaro.ivy.utils.KLog;
import com.qualaro.ivy.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用户页面
 */
public class UserFragment extends BaseFragment {
    /**
     * Bundle key for the profile uid as a decimal string; initVariables parses it with
     * Long.parseLong, so it must be numeric.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    @BindView(R.id.imageView_user_background)
    ImageView mImageViewBackground;
    @BindView(R.id.imageView_user_avatar)
    ImageView mImageViewUserAvatar;
    @BindView(R.id.textView_user_followState)
    TextView textViewUserFollowState;
    @BindView(R.id.textView_user_relativeFriend)
    TextView textViewUserRelativeFriend;
    @BindView(R.id.textView_user_nickName)
    TextView mTextViewUserNickName;
    @BindView(R.id.textView_user_ivyId)
    TextView mTextViewUserIvyId;
    @BindView(R.id.textView_user_likeCount)
    TextView mTextViewUserLikeCount;
    @BindView(R.id.textView_user_followCount)
    TextView mTextViewUserFollowCount;
    @BindView(R.id.textView_user_fansCount)
    TextView mTextViewUserFansCount;
    @BindView(R.id.textView_user_collectCount)
    TextView mTextViewUserCollectCount;
    @BindView(R.id.textView_user_relativeCount)
    TextView mTextViewUserRelativeCount;
    @BindView(R.id.textView_user_shareApp)
    TextView mTextViewUserShareApp;
    @BindView(R.id.textView_user_informationUnComplete)
    TextView mTextViewUserInfoUnComplete;
    @BindView(R.id.commonTabLayout_user)
    CommonTabLayout mCommonTabLayoutUser;
    @BindView(R.id.viewPager_user)
    ViewPager mViewPagerUser;
    @BindView(R.id.collapsingToolbar)
    CollapsingToolbarLayout mToolbarLayout;
    @BindView(R.id.imageView_user_back)
    ImageView mImageViewBack;
    @BindView(R.id.layout_user_background)
    RelativeLayout mLayoutUserBackground;
    @BindView(R.id.imageView_user_setting)
    ImageView mImageViewUserSetting;
    @BindView(R.id.imageView_user_relativeMessage)
    ImageView mImageViewUserRelativeMessage;
    @BindView(R.id.imageView_user_addFriend)
    ImageView mImageViewUserAddFriend;
    @BindView(R.id.imageView_user_likeMessage)
    ImageView mImageViewUserLikeMessage;
    @BindView(R.id.imageView_user_followMessage)
    ImageView mImageViewUserFollowMessage;
    @BindView(R.id.imageView_user_fansMessage)
    ImageView mImageViewUserFansMessage;
    @BindView(R.id.imageView_user_collectMessage)
    ImageView mImageViewUserCollectMessage;
    /**
     * Shown only in owner mode; initViews hides it when viewing someone else.
     */
    @BindView(R.id.layout_user_relative)
    RelativeLayout layoutUserRelative;

    /**
     * Owner-only area, made visible or gone in initViews by the same uid rule as the follow
     * buttons, but inverted.
     */
    @BindView(R.id.layout_user_mySelf)
    LinearLayout layoutUserMySelf;
    @BindView(R.id.imageView_user_role)
    ImageView mImageViewRole;

    private String mParam1;
    private String mParam2;
    Unbinder mUnBinder;
    /**
     * Last profile loaded by initData, or null until the first reply arrives; click handlers check
     * it for null, and followUser and applyFriend change its flags in place.
     */
    private UserBean mUserBean;

    //Viewpager相关参数
    private ArrayList<CustomTabEntity> mTabDataList;
    /**
     * Index 0 is the movie tab and index 1 the activity tab; the tab entities, the child fragments
     * and the position-1 red-dot logic all use this order.
     */
    private String[] mTitles;
    private List<Fragment> mFragmentTabList;

    private PermissionChecker mPermissionChecker;
    /**
     * Profile uid parsed from the arguments; 0 is treated like the logged-in user's own page.
     */
    private long mUid = -1;
    /**
     * Starts at -2, unlike mUid's -1, so the own-page test mUid == mLoginUid is false until
     * initVariables fills both.
     */
    private long mLoginUid = -2;


    public UserFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment UserFragment.
     */
    public static UserFragment newInstance(String param1, String param2) {
        // The uid string and second value travel in the arguments Bundle, and initVariables reads
        // them back from there.
        UserFragment fragment = new UserFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        KLog.e("newInstance: ");
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initVariables(Bundle args) {
        KLog.e("initVariables: ");
        mParam1 = args.getString(ARG_PARAM1);
        mParam2 = args.getString(ARG_PARAM2);
        // A null or non-numeric param1 throws NumberFormatException here.
        mUid = Long.parseLong(mParam1);
        // Read once, so the page keeps using the login uid it saw at creation to decide owner or
        // visitor mode.
        mLoginUid = UserInfoManager.getUid();
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user, container, false);
        KLog.e("initViews: =================mUid="+mUid);
        mUnBinder = ButterKnife.bind(this, view);
        // Any uid other than 0, including the login uid, shows the back arrow; only uid 0 hides
        // it.
        if (mUid != 0) {
            mImageViewBack.setVisibility(View.VISIBLE);
        }
        // Owner mode: the touch listener gives the background two actions, edit profile through
        // left() and edit background through click().
        if (mUid == 0 || mUid==mLoginUid) {
            //登录用户中心点击事件设置
            mLayoutUserBackground.setOnTouchListener(new GestureListener(getContext()) {
                @Override
                public boolean left() {
                    // Opens the profile editor for a result under request code 15655; the super
                    // call's return value is passed on unchanged.
                    UserFragment.this.startActivityForResult(new Intent(getActivity(), UserEditActivity.class), 15655);
                    return super.left();
                }

                @Override
                public boolean click() {
                    //背景编辑页面
                    ActivityUtils.startActivity(BackgroundEditActivity.class);
                    // Returns whatever the GestureListener base returns, so the touch handling
                    // stays with the base class.
                    return super.click();
                }
            });
            // Owner mode hides the follow and relative-friend buttons and shows the owner panel
            // and the relatives row; the else branch does the reverse.
            layoutUserMySelf.setVisibility(View.VISIBLE);
            textViewUserFollowState.setVisibility(View.GONE);
            textViewUserRelativeFriend.setVisibility(View.GONE);
            layoutUserRelative.setVisibility(View.VISIBLE);
        }else {
            layoutUserMySelf.setVisibility(View.GONE);
            textViewUserFollowState.setVisibility(View.VISIBLE);
            textViewUserRelativeFriend.setVisibility(View.VISIBLE);
            layoutUserRelative.setVisibility(View.GONE);
        }
        //权限检查器
        mPermissionChecker = new PermissionChecker(getActivity());
        // Two tabs, each with 0 for both icon resources.
        mTitles = new String[]{"影片", "动态"};
        mTabDataList = new ArrayList<>();
        mFragmentTabList = new ArrayList<>();
        mTabDataList.add(new TabEntity(mTitles[0], 0, 0));
        mTabDataList.add(new TabEntity(mTitles[1], 0, 0));
        // Both child pages get the same uid as a string, e.g. uid 42 becomes "42", so they show
        // this profile's content.
        mFragmentTabList.add(UserMovieFragment.newInstance(mUid + "", mTitles[0]));
        mFragmentTabList.add(UserActionFragment.newInstance(mUid + "", mTitles[1]));

        // The adapter is built on the activity's support FragmentManager and takes the fragment
        // list and titles in the same order as the tabs.
        FragPagerAdapter adapter = new FragPagerAdapter(getActivity().getSupportFragmentManager(), mFragmentTabList, mTitles);
        mViewPagerUser.setAdapter(adapter);
        mCommonTabLayoutUser.setTabData(mTabDataList);

        // Keeps the tab strip and pager in step in both directions: a swipe selects the tab here,
        // and a tab tap moves the pager in the OnTabSelectListener below.
        mViewPagerUser.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mCommonTabLayoutUser.setCurrentTab(position);
                // Opening the activity tab clears its red dot and removes a sticky type-2 push
                // event. Otherwise EventBus would deliver it again when the fragment re-registers
                // in onStart, and the dot would come back.
                if (position == 1) {
                    //隐藏动态消息红点
                    mCommonTabLayoutUser.hideMsg(1);
                    // Only a type-2 event is removed; a sticky JPushEvent of another type stays
                    // for other subscribers.
                    JPushEvent pushEvent = EventBus.getDefault().getStickyEvent(JPushEvent.class);
                    if (pushEvent != null && pushEvent.getType() == 2) {
                        //移除通知
                        EventBus.getDefault().removeStickyEvent(pushEvent);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Handles taps on the tab strip; onTabSelect fires for a new tab and onTabReselect for the
        // tab already showing.
        mCommonTabLayoutUser.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Smooth-scrolls the pager; the pager's own onPageSelected then runs the same
                // dot-clearing step a second time, which does no harm.
                mViewPagerUser.setCurrentItem(position, true);
                if (position == 1) {
                    //隐藏动态消息红点
                    mCommonTabLayoutUser.hideMsg(1);
                    JPushEvent pushEvent = EventBus.getDefault().getStickyEvent(JPushEvent.class);
                    if (pushEvent != null && pushEvent.getType() == 2) {
                        //移除通知
                        EventBus.getDefault().removeStickyEvent(pushEvent);
                    }
                }
            }

            @Override
            public void onTabReselect(int position) {
                // Tapping the activity tab while it is already open still clears the dot, since a
                // push can arrive while that tab is showing.
                if (position == 1) {
                    //隐藏动态消息红点
                    mCommonTabLayoutUser.hideMsg(1);
                    JPushEvent pushEvent = EventBus.getDefault().getStickyEvent(JPushEvent.class);
                    if (pushEvent != null && pushEvent.getType() == 2) {
                        //移除通知
                        EventBus.getDefault().removeStickyEvent(pushEvent);
                    }
                }
            }
        });
        return view;
    }

    @Override
    protected void initData() {
        // Logged-out users get no request, so the views keep their layout defaults and mUserBean
        // stays null.
        if (!UserInfoManager.isLogin()) {
            return;
        }

        // Fetches the profile for mUid; the reply is async and may arrive after the view is gone.
        IvyServiceUtil.getUserHomePage(new OnRequestListener<UserBean>() {
            @Override
            public void onResponse(UserBean data) {
                // isPrepared guards the view writes; a late reply after the view is destroyed is
                // only logged, and mUserBean is not updated.
                if (isPrepared()) {
                    mUserBean = data;
                    updateViewData(data);
                }else {
                    KLog.e("onResponse: 页面已销毁");
                }
            }

            @Override
            public void onFailure(String msg) {
                UIUtils.showShort(msg);
                KLog.e("getUserHomePage onFailure: " + msg);
            }
        }, mUid);
    }

    private void updateViewData(UserBean data) {
        // A null reply leaves every view as it was.
        if (data == null) {
            return;
        }
        updateUserAvatar(data.getAvatar());
        // getBackground() is dereferenced here without a null check, so a reply must carry a
        // background object.
        updateBackground(data.getBackground().getImg());
        mTextViewUserNickName.setText(data.getName());
        // Fills the user_ivyId format string with the numeric id turned into a string.
        mTextViewUserIvyId.setText(String.format(getString(R.string.user_ivyId), ""+data.getId()));
        mTextViewUserLikeCount.setText(data.getPraise() + "");
        mTextViewUserFollowCount.setText(data.getFollow_count() + "");
        mTextViewUserFansCount.setText(data.getFans_count() + "");
        mTextViewUserCollectCount.setText(data.getCollection() + "");
        mTextViewUserRelativeCount.setText(data.getFriend_num() + "");
        // Role 1 shows the role badge; any other value hides it.
        if(data.getRole()==1){
            mImageViewRole.setVisibility(View.VISIBLE);
        }else {
            mImageViewRole.setVisibility(View.GONE);
        }
        // The incomplete-info hint appears on the user's own page (same rule as onViewClicked) when
        // the avatar or the mobile number is empty.
        if ((mUid == 0 || mUid == mLoginUid) && (TextUtils.isEmpty(data.getAvatar()) || TextUtils.isEmpty(data.getMobile())) ) {
            mTextViewUserInfoUnComplete.setVisibility(View.VISIBLE);
        } else {
            mTextViewUserInfoUnComplete.setVisibility(View.GONE);
        }
        // Reads mUserBean, which its only caller set to this same data just before. A flag of 0
        // shows the follow label and 1 the followed text; any other value is treated as the user's
        // own profile and hides the button.
        if(mUserBean.getIs_author_star()==0){
            textViewUserFollowState.setText(getResources().getString(R.string.user_unfollow_state));
        }else if(mUserBean.getIs_author_star()==1){
            textViewUserFollowState.setText("已关注");
        }else {
            //自己
            textViewUserFollowState.setVisibility(View.GONE);
            textViewUserFollowState.setText("自己");
        }

        // 0 shows the apply label, 1 the remove text, and 2 a pending text with the button
        // disabled; any other value leaves the button as it was.
        if(mUserBean.getIs_friend()==0){
            textViewUserRelativeFriend.setText(getResources().getString(R.string.user_relative_state));
        }else if(mUserBean.getIs_friend()==1){
            textViewUserRelativeFriend.setText("取消亲友");
        }else if(mUserBean.getIs_friend()==2){
            textViewUserRelativeFriend.setText("等待申请");
            // Disabled while pending, so applyFriend cannot be called from this button in that
            // state.
            textViewUserRelativeFriend.setEnabled(false);
        }
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        // Means a hidden page fetches fresh data when it comes back into view.
        setForceLoad(true);//标记下次可见时重新加载
    }

    private void updateUserAvatar(String avatarUrl) {
        // An empty URL returns early, so the avatar keeps whatever image it already has.
        if (TextUtils.isEmpty(avatarUrl)) {
            return;
        }
        // Glide runs on the application context, so the load does not follow this fragment's
        // lifecycle; the default avatar is both placeholder and error image.
        Glide.with(IvyApp.getInstance().getApplicationContext())
                .load(avatarUrl)
                .apply(new RequestOptions()
                        .placeholder(R.mipmap.ic_user_avatar)
                        .error(R.mipmap.ic_user_avatar)
                        .centerCrop())
                .into(mImageViewUserAvatar);
    }

    private void updateBackground(String backgroundUrl) {

        // There is no empty-URL early return here, unlike updateUserAvatar; the default background
        // is both placeholder and error image.
        Glide.with(IvyApp.getInstance().getApplicationContext())
                .load(backgroundUrl)
                .apply(new RequestOptions()
                        .placeholder(R.mipmap.ic_user_bg)
                        .error(R.mipmap.ic_user_bg)
                        .centerCrop())
                .into(mImageViewBackground);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the ButterKnife bindings made in initViews.
        mUnBinder.unbind();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        KLog.e("onHiddenChanged: ============hidder=");
    }

    @OnClick({R.id.imageView_user_back, R.id.textView_user_informationUnComplete, R.id.imageView_user_avatar,
            R.id.textView_user_relativeFriend, R.id.textView_user_shareApp, R.id.layout_user_nickName,
            R.id.imageView_user_addFriend, R.id.imageView_user_setting, R.id.layout_user_background,
            R.id.textView_user_followState, R.id.imageView_user_background, R.id.layout_user_follow,
            R.id.layout_user_fans, R.id.layout_user_collect, R.id.layout_user_relative, R.id.layout_user_like})
    public void onViewClicked(View view) {
        // Every click, even the back arrow, sends a logged-out user to the login screen and does
        // nothing else.
        if (!UserInfoManager.isLogin()) {
            //没登录跳转登录页面
            ActivityUtils.startActivity(LoginActivity.class);
            return;
        }
        // Owner-only actions repeat the visitor test mUid != 0 && mUid != mLoginUid and return
        // early on another user's page. Counter links also wait until mUserBean has loaded.
        switch (view.getId()) {
            case R.id.imageView_user_back:
                getActivity().onBackPressed();
                break;
            case R.id.textView_user_informationUnComplete:
            case R.id.imageView_user_avatar:
                // The avatar and the incomplete-info hint open the editor only after a profile has
                // loaded and only on the user's own page.
                if (mUserBean == null) {
                    return;
                }
                // The visitor test, e.g. mUid 42 with login uid 7: both parts are true, so the
                // click is ignored.
                if (mUid != 0 && mUid != mLoginUid) {
                    //不是登录用户无法编辑资料
                    return;
                }
                ActivityUtils.startActivity(UserEditActivity.class);
                break;
            case R.id.imageView_user_setting:
                if (mUid != 0 && mUid != mLoginUid) {
                    //非本人页面不处理
                    return;
                }
                //跳转至设置页面
                ActivityUtils.startActivity(SettingActivity.class);
                break;
            case R.id.layout_user_collect:
                if (mUserBean == null) {
                    return;
                }
                if (mUid != 0 && mUid != mLoginUid) {
                    //非本人页面不处理
                    return;
                }
                //跳转至我的收藏页面
                ActivityUtils.startActivity(CollectionActivity.class);
                break;
            case R.id.layout_user_fans:
                if (mUserBean == null) {
                    return;
                }
                if (mUid != 0 && mUid != mLoginUid) {
                    //非本人页面不处理
                    return;
                }
                //跳转至我的粉丝页面
                ActivityUtils.startActivity(FansActivity.class);
                break;
            case R.id.layout_user_follow:
                if (mUserBean == null) {
                    return;
                }
                if (mUid != 0 && mUid != mLoginUid) {
                    //非本人页面不处理
                    return;
                }
                //跳转至我的关注页面
                ActivityUtils.startActivity(FollowActivity.class);
                break;
            case R.id.textView_user_shareApp:
                if (mUid != 0 && mUid != mLoginUid) {
                    //非本人页面不处理
                    return;
                }
                //分享app
                IvyUtils.shareApp(getActivity());
                break;
            // No visitor test here; on another user's page this row is already hidden by
            // initViews.
            case R.id.layout_user_relative:
                ActivityUtils.startActivity(RelativeInfoActivity.class);
                break;
            case R.id.imageView_user_addFriend:
                if (mUid != 0 && mUid != mLoginUid) {
                    //非本人页面不处理
                    return;
                }
                // Without contacts permission it asks for it under request code 15659 and does not
                // open the invite screen; with permission it opens the screen directly.
                if (mPermissionChecker.isLackPermissions(IvyConstants.PERMISSIONS_CONTACTS)) {
                    //没有通讯录权限
                    mPermissionChecker.requestPermissions(15659);
                } else {
                    // 有通讯录权限
                    ActivityUtils.startActivity(FriendsInviteActivity.class);
                }
                break;
            case R.id.textView_user_followState:
                if(mUserBean==null){
                    return;
                }
                // Disabled before the request so repeated taps cannot start a second call;
                // followUser enables it again on success or failure while the view exists.
                textViewUserFollowState.setEnabled(false);
                followUser(mUserBean);
                break;
            case R.id.textView_user_relativeFriend:
                if(mUserBean==null){
                    return;
                }
                // The relative-friend button is not disabled here; applyFriend only disables it
                // when an apply succeeds.
                applyFriend(mUserBean);
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run many times over a lifetime, so the check prevents a second register.
        // Registering also delivers any sticky JPushEvent to onPushMessageEvent.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void setDefaultFragmentTitle(String title) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        KLog.e("onDestroyView: ============");
        setForceLoad(true);//标记下次可见时重新加载
        // Unregistering with the view means events that reach onPushMessageEvent and the reload
        // handlers always find views; onStart registers again once the view is recreated.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(MessageEvent event) {
        // Any MessageEvent reloads the profile, including the ones followUser posts, so counts are
        // fetched again after a follow change.
        initData();
    }

    /**
     * 接收到收藏／取消收藏事件，刷新收藏数量
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMovieAdapterUpdateEvent(MovieDetailBean event){
        KLog.e("EventBus_TAG_","收藏数量变化，刷新用户数据======================");
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRelativeFriendUpageEvent(RelativeFriendEvent event){
        KLog.e("onRelativeFriendUpdateEvent: 亲友数量变化=======================");
        initData();
    }

    /**
     * 处理关注／取关逻辑
     */
    private void followUser(UserBean bean){
        // Flag 0 sends a follow request; any other value, including the self value, sends an
        // unfollow. Both calls pass the bean's id as a string, e.g. id 42 becomes "42".
        if(bean.getIs_author_star()==0){
            //进行关注
            IvyServiceUtil.addFriend(new OnRequestListener<List<String>>() {
                @Override
                public void onResponse(List<String> data) {
                    // A page left before the reply has no views left to update.
                    if (isPrepared()) {
                        // Changes the local flag as well as the text, so the next tap goes the
                        // other way without waiting for the reload.
                        textViewUserFollowState.setEnabled(true);
                        mUserBean.setIs_author_star(1);
                        textViewUserFollowState.setText("已关注");
                    }
                    UIUtils.showShort("关注成功");
                    // Posted even when the view is gone; this fragment's own onUserEvent reloads
                    // the profile, so the follower counts refresh.
                    EventBus.getDefault().post(new MessageEvent());
                }

                @Override
                public void onFailure(String msg) {
                    if (isPrepared()) {
                        textViewUserFollowState.setEnabled(true);
                    }
                    UIUtils.showShort(msg);
                    KLog.e("addFriend onFailure: "+msg );
                }
            }, bean.getId()+"");
        }else {
            //取消关注
            IvyServiceUtil.delFriend(new OnRequestListener<List<String>>() {
                @Override
                public void onResponse(List<String> data) {
                    if (isPrepared()) {
                        textViewUserFollowState.setEnabled(true);
                        mUserBean.setIs_author_star(0);
                        textViewUserFollowState.setText(getResources().getString(R.string.user_unfollow_state));
                    }
                    UIUtils.showShort("取消关注成功");
                    EventBus.getDefault().post(new MessageEvent());
                }

                @Override
                public void onFailure(String msg) {
                    if (isPrepared()) {
                        textViewUserFollowState.setEnabled(true);
                    }
                    UIUtils.showShort(msg);
                    KLog.e("delFriend onFailure: "+msg );
                }
            }, bean.getId()+"");
        }
    }

    /**
     * 处理亲友申请消息
     */
    private void applyFriend(UserBean bean){
        // Flag 0 sends a relative-friend apply; any other value sends a delete. Both pass the
        // bean's uid, unlike followUser, which passes the id.
        if(bean.getIs_friend()==0){
            //进行添加亲友
            IvyServiceUtil.applyFriend(new OnRequestListener<List<String>>() {
                @Override
                public void onResponse(List<String> data) {
                    // The toast appears even when the view is gone; only the flag and button
                    // changes need isPrepared.
                    UIUtils.showShort("亲友申请成功");
                    if (isPrepared()) {
                        // Flag 2 matches the pending state in updateViewData, so the next reload
                        // shows the same disabled text.
                        mUserBean.setIs_friend(2);
                        textViewUserRelativeFriend.setText("等待申请");
                        textViewUserRelativeFriend.setEnabled(false);
                    }
                }

                @Override
                public void onFailure(String msg) {
                    UIUtils.showShort(msg);
                    KLog.e("onFailure: "+msg);
                }
            }, bean.getUid());
        }else {
            //删除亲友
            IvyServiceUtil.deleteRelativeFriend(new OnRequestListener<List<String>>() {
                @Override
                public void onResponse(List<String> data) {
                    // A delete sets the flag back to 0, so the next tap sends an apply again.
                    UIUtils.showShort("删除亲友成功");
                    if (isPrepared()) {
                        textViewUserRelativeFriend.setText(getResources().getString(R.string.user_relative_state));
                        mUserBean.setIs_friend(0);
                    }
                    // Listeners, this page among them, get a RelativeFriendEvent after a delete. The
                    // button text is reset to the apply label.
                    EventBus.getDefault().post(new RelativeFriendEvent());
                }

                @Override
                public void onFailure(String msg) {
                    UIUtils.showShort(msg);
                    KLog.e("onFailure: "+msg);
                }
            }, bean.getUid());
        }
    }

    /**
     * 处理消息推送事件
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onPushMessageEvent(JPushEvent event) {
        KLog.e("onPushMessageEvent: =========推送消息 type=" + event.getType());
        // Only type 2 shows the dot on the activity tab at index 1; it is sticky, so it is also
        // delivered on each register in onStart until a tab handler removes it.
        if (event.getType() == 2) {
            //用户展示红点
            mCommonTabLayoutUser.showDot(1);
        }
    }

}
