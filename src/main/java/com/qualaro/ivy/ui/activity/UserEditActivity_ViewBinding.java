/*
 * Binds UserEditActivity's views into its fields and sends clicks on the avatar and on four row
 * layouts to the activity's one onViewClicked method, then undoes both on unbind. The one-argument
 * constructor searches the window's decor view; the two-argument one takes any root view. For each
 * required view it looks the view up, casts it when it is also a field, stores it on the target,
 * and keeps each clickable view in its own field so unbind can detach the listener. Unbind can
 * succeed only once per binding: it clears target first, so a second call throws
 * IllegalStateException.
 */
package com.qualaro.ivy.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.qualaro.ivy.R;

public class UserEditActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind and is null afterwards, which is how a repeated unbind
   * is detected.
   */
  private UserEditActivity target;

  /**
   * Kept only so unbind can remove the avatar's click listener; the other four view fields do the
   * same for the nickname, sex, phone-number and ivy-id rows.
   */
  private View view2131296523;

  private View view2131296583;

  private View view2131296585;

  private View view2131296584;

  private View view2131296582;

  @UiThread
  public UserEditActivity_ViewBinding(UserEditActivity target) {
    // Binds against the whole window content, so the activity's layout must already be set before
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserEditActivity_ViewBinding(final UserEditActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbarUserSetting = Utils.findRequiredViewAsType(source, R.id.toolbar_user_setting, "field 'mToolbarUserSetting'", Toolbar.class);
    // The avatar is both a field and a click target, so it is looked up once and then cast to
    // RoundedImageView; a missing view or a wrong type throws, with the quoted description in the
    // message.
    view = Utils.findRequiredView(source, R.id.imageView_userEdit_avatar, "field 'mImageViewUserEditAvatar' and method 'onViewClicked'");
    target.mImageViewUserEditAvatar = Utils.castView(view, R.id.imageView_userEdit_avatar, "field 'mImageViewUserEditAvatar'", RoundedImageView.class);
    view2131296523 = view;
    // Debounced, so a quick double tap does not reach onViewClicked twice; every clickable view
    // here forwards to that same method, which tells them apart by the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTextViewUserEditNickName = Utils.findRequiredViewAsType(source, R.id.textView_user_edit_nickName, "field 'mTextViewUserEditNickName'", TextView.class);
    target.mTextViewUserEditSex = Utils.findRequiredViewAsType(source, R.id.textView_user_edit_sex, "field 'mTextViewUserEditSex'", TextView.class);
    target.mTextViewUserEditPhoneNumber = Utils.findRequiredViewAsType(source, R.id.textView_user_edit_phoneNumber, "field 'mTextViewUserEditPhoneNumber'", TextView.class);
    target.mTextViewUserEditIvyId = Utils.findRequiredViewAsType(source, R.id.textView_user_edit_ivyId, "field 'mTextViewUserEditIvyId'", TextView.class);
    // The row layouts are only click targets, not fields, so they are found but never cast.
    view = Utils.findRequiredView(source, R.id.layout_user_edit_nickName, "method 'onViewClicked'");
    view2131296583 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_user_edit_sex, "method 'onViewClicked'");
    view2131296585 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_user_edit_phoneNumber, "method 'onViewClicked'");
    view2131296584 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_user_edit_ivyId, "method 'onViewClicked'");
    view2131296582 = view;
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
    UserEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the activity's view fields so it no longer references views after unbinding.
    target.mToolbarUserSetting = null;
    target.mImageViewUserEditAvatar = null;
    target.mTextViewUserEditNickName = null;
    target.mTextViewUserEditSex = null;
    target.mTextViewUserEditPhoneNumber = null;
    target.mTextViewUserEditIvyId = null;

    // Each listener is detached before its reference is dropped, because these fields are the only
    // handle this binding keeps on the row views.
    view2131296523.setOnClickListener(null);
    view2131296523 = null;
    view2131296583.setOnClickListener(null);
    view2131296583 = null;
    view2131296585.setOnClickListener(null);
    view2131296585 = null;
    view2131296584.setOnClickListener(null);
    view2131296584 = null;
    view2131296582.setOnClickListener(null);
    view2131296582 = null;
  }
}
