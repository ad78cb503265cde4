/*
 * Wires IllegalMediaActivity's annotated fields to views found under a root view and routes
 * report-button clicks to onViewClicked. The constructor looks up each view by id and fails if one
 * is missing or has the wrong type. It keeps the button in its own field so that unbind can detach
 * the listener after the target's fields are cleared. unbind nulls every field the constructor set
 * and may run only once.
 */
package com.qualaro.ivy.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qualaro.ivy.R;

public class IllegalMediaActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; that null is how a second unbind is detected.
   */
  private IllegalMediaActivity target;

  /**
   * Kept separately because unbind nulls target.buttonMediaReport before it removes the listener.
   */
  private View buttonMediaReportView;

  @UiThread
  public IllegalMediaActivity_ViewBinding(IllegalMediaActivity target) {
    // Uses the window's decor view as the root, so the layout must already be set or the lookups
    // below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IllegalMediaActivity_ViewBinding(final IllegalMediaActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws IllegalStateException quoting its description if the id is absent or the
    // view is of another class.
    target.toolbarMediaReport = Utils.findRequiredViewAsType(source, R.id.toolbar_media_report, "field 'toolbarMediaReport'", Toolbar.class);
    target.radioButtonMediaReportType0 = Utils.findRequiredViewAsType(source, R.id.radioButton_mediaReport_type_0, "field 'radioButtonMediaReportType0'", RadioButton.class);
    target.radioButtonMediaReportType1 = Utils.findRequiredViewAsType(source, R.id.radioButton_mediaReport_type_1, "field 'radioButtonMediaReportType1'", RadioButton.class);
    target.radioButtonMediaReportType2 = Utils.findRequiredViewAsType(source, R.id.radioButton_mediaReport_type_2, "field 'radioButtonMediaReportType2'", RadioButton.class);
    target.radioButtonMediaReportType3 = Utils.findRequiredViewAsType(source, R.id.radioButton_mediaReport_type_3, "field 'radioButtonMediaReportType3'", RadioButton.class);
    target.radioButtonMediaReportType4 = Utils.findRequiredViewAsType(source, R.id.radioButton_mediaReport_type_4, "field 'radioButtonMediaReportType4'", RadioButton.class);
    target.radioButtonMediaReportType5 = Utils.findRequiredViewAsType(source, R.id.radioButton_mediaReport_type_5, "field 'radioButtonMediaReportType5'", RadioButton.class);
    target.radioGroupMediaReport = Utils.findRequiredViewAsType(source, R.id.radioGroup_media_report, "field 'radioGroupMediaReport'", RadioGroup.class);
    target.editTextMediaReportContent = Utils.findRequiredViewAsType(source, R.id.editText_mediaReport_content, "field 'editTextMediaReportContent'", EditText.class);
    // Found once and cast separately because the same view serves as both the bound field and the
    // click source.
    view = Utils.findRequiredView(source, R.id.button_mediaReport, "field 'buttonMediaReport' and method 'onViewClicked'");
    target.buttonMediaReport = Utils.castView(view, R.id.button_mediaReport, "field 'buttonMediaReport'", Button.class);
    buttonMediaReportView = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap does not send two
    // reports.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    IllegalMediaActivity target = this.target;
    // A second unbind fails here instead of nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarMediaReport = null;
    target.radioButtonMediaReportType0 = null;
    target.radioButtonMediaReportType1 = null;
    target.radioButtonMediaReportType2 = null;
    target.radioButtonMediaReportType3 = null;
    target.radioButtonMediaReportType4 = null;
    target.radioButtonMediaReportType5 = null;
    target.radioGroupMediaReport = null;
    target.editTextMediaReportContent = null;
    target.buttonMediaReport = null;

    // Removing the listener drops the button's reference to target through the anonymous listener.
    buttonMediaReportView.setOnClickListener(null);
    buttonMediaReportView = null;
  }
}
