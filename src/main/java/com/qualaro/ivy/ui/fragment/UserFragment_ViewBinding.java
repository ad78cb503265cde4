/*
 * Connects a user profile fragment to its inflated layout, and later disconnects it. The
 * constructor looks up each widget by resource id and stores it in a field of the fragment. For
 * the clickable widgets it also attaches a debouncing listener that passes the clicked view to the
 * fragment's single onViewClicked handler, so that handler must tell the views apart by their id.
 * Every view that gets a listener is also kept in a private field of this class. This lets unbind
 * detach those listeners after it nulls the fragment's widget fields. The constructor runs once
 * per inflated view, and unbind may run only once after it.
 */
package com.qualaro.ivy.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.CommonTabLayout;
import com.qualaro.ivy.R;

/**
 * Implements Unbinder, so its owner can release all these bindings through that interface without
 * knowing this class.
 */
public class UserFragment_ViewBinding implements Unbinder {

    /**
     * The fragment whose fields are filled in. Setting it to null in unbind is how a second unbind
     * call is detected.
     */
    private UserFragment target;

    /**
     * This field and the View fields below each keep a view that got a click listener, so unbind
     * can detach it. Some of them duplicate a fragment field. The nickname, follow, fans, collect
     * and like layouts are held only here, because the fragment gets no field for them.
     */
    private View textViewUserInfoUnCompleteView;
    private View textViewUserFollowStateView;
    private View textViewUserRelativeFriendView;
    private View imageViewUserBackgroundView;
    private View imageViewUserAvatarView;
    private View textViewUserShareAppView;
    private View imageViewUserAddFriendView;
    private View imageViewUserSettingView;
    private View layoutUserBackgroundView;
    private View layoutUserRelativeView;
    private View imageViewUserBackView;
    private View layoutUserNickNameView;
    private View layoutUserFollowView;
    private View layoutUserFansView;
    private View layoutUserCollectView;
    private View layoutUserLikeView;

    /**
     * Marked to run on the UI thread. source is the root of the inflated layout. Every lookup is a
     * required one, so a missing id, or a widget of another class, makes the call throw with the
     * quoted description naming the field or method, instead of leaving a field null.
     */
    @UiThread
    public UserFragment_ViewBinding(final UserFragment target, View source) {
        this.target = target;

        // Reused for each clickable widget: it is looked up once as a plain View, cast for the
        // fragment field, remembered in this class, and then given its listener.
        View view;
        target.mTextViewUserNickName = Utils.findRequiredViewAsType(source, R.id.textView_user_nickName, "field 'mTextViewUserNickName'", TextView.class);
        target.mImageViewRole = Utils.findRequiredViewAsType(source, R.id.imageView_user_role, "field 'mImageViewRole'", ImageView.class);
        // The description names both the field and the method because this one lookup serves both,
        // so an error message for a missing id points at each.
        view = Utils.findRequiredView(source, R.id.textView_user_informationUnComplete, "field 'mTextViewUserInfoUnComplete' and method 'onViewClicked'");
        // castView checks that the found view really is a TextView, so changing the layout to
        // another widget type fails here rather than at first use.
        target.mTextViewUserInfoUnComplete = Utils.castView(view, R.id.textView_user_informationUnComplete, "field 'mTextViewUserInfoUnComplete'", TextView.class);
        textViewUserInfoUnCompleteView = view;
        // DebouncingOnClickListener drops clicks that arrive after a handled click but before its
        // re-enable task has run on the main thread, so a quick double tap reaches onViewClicked
        // once. doClick passes in the actual clicked view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // A plain field binding with no listener. findRequiredViewAsType does the lookup and the
        // type check in one call.
        target.mTextViewUserIvyId = Utils.findRequiredViewAsType(source, R.id.textView_user_ivyId, "field 'mTextViewUserIvyId'", TextView.class);
        view = Utils.findRequiredView(source, R.id.textView_user_followState, "field 'textViewUserFollowState' and method 'onViewClicked'");
        target.textViewUserFollowState = Utils.castView(view, R.id.textView_user_followState, "field 'textViewUserFollowState'", TextView.class);
        textViewUserFollowStateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.textView_user_relativeFriend, "field 'textViewUserRelativeFriend' and method 'onViewClicked'");
        target.textViewUserRelativeFriend = Utils.castView(view, R.id.textView_user_relativeFriend, "field 'textViewUserRelativeFriend'", TextView.class);
        textViewUserRelativeFriendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.imageView_user_background, "field 'mImageViewBackground' and method 'onViewClicked'");
        target.mImageViewBackground = Utils.castView(view, R.id.imageView_user_background, "field 'mImageViewBackground'", ImageView.class);
        imageViewUserBackgroundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.imageView_user_avatar, "field 'mImageViewUserAvatar' and method 'onViewClicked'");
        target.mImageViewUserAvatar = Utils.castView(view, R.id.imageView_user_avatar, "field 'mImageViewUserAvatar'", ImageView.class);
        imageViewUserAvatarView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.textView_user_shareApp, "field 'mTextViewUserShareApp' and method 'onViewClicked'");
        target.mTextViewUserShareApp = Utils.castView(view, R.id.textView_user_shareApp, "field 'mTextViewUserShareApp'", TextView.class);
        textViewUserShareAppView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.imageView_user_addFriend, "field 'mImageViewUserAddFriend' and method 'onViewClicked'");
        target.mImageViewUserAddFriend = Utils.castView(view, R.id.imageView_user_addFriend, "field 'mImageViewUserAddFriend'", ImageView.class);
        imageViewUserAddFriendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.imageView_user_setting, "field 'mImageViewUserSetting' and method 'onViewClicked'");
        target.mImageViewUserSetting = Utils.castView(view, R.id.imageView_user_setting, "field 'mImageViewUserSetting'", ImageView.class);
        imageViewUserSettingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // This layout gets only a fragment field, with no click handler.
        target.layoutUserMySelf = Utils.findRequiredViewAsType(source, R.id.layout_user_mySelf, "field 'layoutUserMySelf'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.layout_user_background, "field 'mLayoutUserBackground' and method 'onViewClicked'");
        target.mLayoutUserBackground = Utils.castView(view, R.id.layout_user_background, "field 'mLayoutUserBackground'", RelativeLayout.class);
        layoutUserBackgroundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The collapsing toolbar and the count and message widgets below are display-only
        // bindings: none of them gets a listener.
        target.mToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsingToolbar, "field 'mToolbarLayout'", CollapsingToolbarLayout.class);
        target.mTextViewUserLikeCount = Utils.findRequiredViewAsType(source, R.id.textView_user_likeCount, "field 'mTextViewUserLikeCount'", TextView.class);
        target.mImageViewUserLikeMessage = Utils.findRequiredViewAsType(source, R.id.imageView_user_likeMessage, "field 'mImageViewUserLikeMessage'", ImageView.class);
        target.mTextViewUserFollowCount = Utils.findRequiredViewAsType(source, R.id.textView_user_followCount, "field 'mTextViewUserFollowCount'", TextView.class);
        target.mImageViewUserFollowMessage = Utils.findRequiredViewAsType(source, R.id.imageView_user_followMessage, "field 'mImageViewUserFollowMessage'", ImageView.class);
        target.mTextViewUserFansCount = Utils.findRequiredViewAsType(source, R.id.textView_user_fansCount, "field 'mTextViewUserFansCount'", TextView.class);
        target.mImageViewUserFansMessage = Utils.findRequiredViewAsType(source, R.id.imageView_user_fansMessage, "field 'mImageViewUserFansMessage'", ImageView.class);
        target.mTextViewUserCollectCount = Utils.findRequiredViewAsType(source, R.id.textView_user_collectCount, "field 'mTextViewUserCollectCount'", TextView.class);
        target.mImageViewUserCollectMessage = Utils.findRequiredViewAsType(source, R.id.imageView_user_collectMessage, "field 'mImageViewUserCollectMessage'", ImageView.class);
        target.mTextViewUserRelativeCount = Utils.findRequiredViewAsType(source, R.id.textView_user_relativeCount, "field 'mTextViewUserRelativeCount'", TextView.class);
        target.mImageViewUserRelativeMessage = Utils.findRequiredViewAsType(source, R.id.imageView_user_relativeMessage, "field 'mImageViewUserRelativeMessage'", ImageView.class);
        // layout_user_relative is both a fragment field and a click target. The like, follow, fans
        // and collect layouts further down only get listeners.
        view = Utils.findRequiredView(source, R.id.layout_user_relative, "field 'layoutUserRelative' and method 'onViewClicked'");
        target.layoutUserRelative = Utils.castView(view, R.id.layout_user_relative, "field 'layoutUserRelative'", RelativeLayout.class);
        layoutUserRelativeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The tab bar and the pager are bound with their library types, so the cast fails if the
        // layout puts a different class at these ids.
        target.mCommonTabLayoutUser = Utils.findRequiredViewAsType(source, R.id.commonTabLayout_user, "field 'mCommonTabLayoutUser'", CommonTabLayout.class);
        target.mViewPagerUser = Utils.findRequiredViewAsType(source, R.id.viewPager_user, "field 'mViewPagerUser'", ViewPager.class);
        view = Utils.findRequiredView(source, R.id.imageView_user_back, "field 'mImageViewBack' and method 'onViewClicked'");
        target.mImageViewBack = Utils.castView(view, R.id.imageView_user_back, "field 'mImageViewBack'", ImageView.class);
        imageViewUserBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // From here on the description names only the method. These containers get a listener but
        // no fragment field, so this class holds the only reference to each of them.
        view = Utils.findRequiredView(source, R.id.layout_user_nickName, "method 'onViewClicked'");
        layoutUserNickNameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_user_follow, "method 'onViewClicked'");
        layoutUserFollowView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_user_fans, "method 'onViewClicked'");
        layoutUserFansView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_user_collect, "method 'onViewClicked'");
        layoutUserCollectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_user_like, "method 'onViewClicked'");
        layoutUserLikeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copied into a local first, so the fragment's fields can still be cleared after
        // this.target has been nulled.
        UserFragment target = this.target;
        // A second call finds target null and throws, so each binding must be unbound exactly
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulled before the rest of the work, so even if a later step throws, this binding already
        // counts as cleared.
        this.target = null;

        // Drops the fragment's references to the old view hierarchy. After this, fragment code
        // that reads these fields gets null.
        target.mTextViewUserNickName = null;
        target.mImageViewRole = null;
        target.mTextViewUserInfoUnComplete = null;
        target.mTextViewUserIvyId = null;
        target.textViewUserFollowState = null;
        target.textViewUserRelativeFriend = null;
        target.mImageViewBackground = null;
        target.mImageViewUserAvatar = null;
        target.mTextViewUserShareApp = null;
        target.mImageViewUserAddFriend = null;
        target.mImageViewUserSetting = null;
        target.layoutUserMySelf = null;
        target.mLayoutUserBackground = null;
        target.mToolbarLayout = null;
        target.mTextViewUserLikeCount = null;
        target.mImageViewUserLikeMessage = null;
        target.mTextViewUserFollowCount = null;
        target.mImageViewUserFollowMessage = null;
        target.mTextViewUserFansCount = null;
        target.mImageViewUserFansMessage = null;
        target.mTextViewUserCollectCount = null;
        target.mImageViewUserCollectMessage = null;
        target.mTextViewUserRelativeCount = null;
        target.mImageViewUserRelativeMessage = null;
        target.layoutUserRelative = null;
        target.mCommonTabLayoutUser = null;
        target.mViewPagerUser = null;
        target.mImageViewBack = null;

        // Uses this class's own copies of the clickable views. That is why each one was stored
        // here. Removing a listener also drops that anonymous class's reference to the fragment.
        textViewUserInfoUnCompleteView.setOnClickListener(null);
        textViewUserInfoUnCompleteView = null;
        textViewUserFollowStateView.setOnClickListener(null);
        textViewUserFollowStateView = null;
        textViewUserRelativeFriendView.setOnClickListener(null);
        textViewUserRelativeFriendView = null;
        imageViewUserBackgroundView.setOnClickListener(null);
        imageViewUserBackgroundView = null;
        imageViewUserAvatarView.setOnClickListener(null);
        imageViewUserAvatarView = null;
        textViewUserShareAppView.setOnClickListener(null);
        textViewUserShareAppView = null;
        imageViewUserAddFriendView.setOnClickListener(null);
        imageViewUserAddFriendView = null;
        imageViewUserSettingView.setOnClickListener(null);
        imageViewUserSettingView = null;
        layoutUserBackgroundView.setOnClickListener(null);
        layoutUserBackgroundView = null;
        layoutUserRelativeView.setOnClickListener(null);
        layoutUserRelativeView = null;
        imageViewUserBackView.setOnClickListener(null);
        imageViewUserBackView = null;
        // These five containers had no fragment field, so this is the only place their listeners
        // are removed.
        layoutUserNickNameView.setOnClickListener(null);
        layoutUserNickNameView = null;
        layoutUserFollowView.setOnClickListener(null);
        layoutUserFollowView = null;
        layoutUserFansView.setOnClickListener(null);
        layoutUserFansView = null;
        layoutUserCollectView.setOnClickListener(null);
        layoutUserCollectView = null;
        layoutUserLikeView.setOnClickListener(null);
        layoutUserLikeView = null;
    }
}
