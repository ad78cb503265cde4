/*
 * Connects MovieEditActivity's annotated fields and click handler to its layout. The constructor
 * looks up each view by id under a root view, casts it to the field's type and assigns it. It also
 * wires the location text and the confirm button to onViewClicked. unbind reverses all of this by
 * nulling every field and detaching both listeners, and it can succeed only once.
 */
package com.qualaro.ivy.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.qualaro.ivy.R;
import com.qualaro.ivy.widget.ClearEditText;

public class MovieEditActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind, where setting it to null marks the bindings as cleared.
   */
  private MovieEditActivity target;

  /**
   * Kept only so unbind can remove the click listener from the location text; view2131296333 does
   * the same for the confirm button.
   */
  private View view2131296842;

  private View view2131296333;

  @UiThread
  public MovieEditActivity_ViewBinding(MovieEditActivity target) {
    // Binds against the window's decor view, so every id must already be in the content view when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MovieEditActivity_ViewBinding(final MovieEditActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws an exception quoting the description if the id is missing or the view has
    // the wrong type. A layout change therefore fails here instead of later through a null field.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_movieEdit, "field 'mToolbar'", Toolbar.class);
    target.mRecyclerViewType = Utils.findRequiredViewAsType(source, R.id.recyclerView_movieEdit_type, "field 'mRecyclerViewType'", RecyclerView.class);
    target.mClearEditTextMovieEditTitle = Utils.findRequiredViewAsType(source, R.id.clearEditText_movieEdit_title, "field 'mClearEditTextMovieEditTitle'", ClearEditText.class);
    // One lookup serves both the field and the click listener, which is why finding and casting
    // are separate steps.
    view = Utils.findRequiredView(source, R.id.textView_movieEdit_location, "field 'mTextViewLocation' and method 'onViewClicked'");
    target.mTextViewLocation = Utils.castView(view, R.id.textView_movieEdit_location, "field 'mTextViewLocation'", TextView.class);
    view2131296842 = view;
    // DebouncingOnClickListener ignores repeat clicks in quick succession, so a fast double tap
    // reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mCheckBoxLocation = Utils.findRequiredViewAsType(source, R.id.checkbox_movie_edit_location, "field 'mCheckBoxLocation'", CheckBox.class);
    target.mRadioButtonMovieEditPrivate = Utils.findRequiredViewAsType(source, R.id.radioButton_movieEdit_private, "field 'mRadioButtonMovieEditPrivate'", RadioButton.class);
    target.mRadioButtonMovieEditPublic = Utils.findRequiredViewAsType(source, R.id.radioButton_movieEdit_public, "field 'mRadioButtonMovieEditPublic'", RadioButton.class);
    target.mRadioGroupMovieEditShareRange = Utils.findRequiredViewAsType(source, R.id.radioGroup_movieEdit_shareRange, "field 'mRadioGroupMovieEditShareRange'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.button_share_sure, "field 'mButtonShareSure' and method 'onViewClicked'");
    target.mButtonShareSure = Utils.castView(view, R.id.button_share_sure, "field 'mButtonShareSure'", Button.class);
    view2131296333 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mIvyVideoPlayer = Utils.findRequiredViewAsType(source, R.id.ivyVideoPlayer_movie_edit, "field 'mIvyVideoPlayer'", StandardGSYVideoPlayer.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MovieEditActivity target = this.target;
    // Because target is cleared first, a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRecyclerViewType = null;
    target.mClearEditTextMovieEditTitle = null;
    target.mTextViewLocation = null;
    target.mCheckBoxLocation = null;
    target.mRadioButtonMovieEditPrivate = null;
    target.mRadioButtonMovieEditPublic = null;
    target.mRadioGroupMovieEditShareRange = null;
    target.mButtonShareSure = null;
    target.mIvyVideoPlayer = null;

    // Removing the listeners drops the anonymous classes' references to the activity from these
    // views.
    view2131296842.setOnClickListener(null);
    view2131296842 = null;
    view2131296333.setOnClickListener(null);
    view2131296333 = null;
  }
}
