/*
 * Shows the About screen and returns to the previous screen when the toolbar's navigation button
 * is tapped.
 */
package com.qualaro.ivy.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;

import com.qualaro.ivy.R;
import com.qualaro.ivy.base.BaseActivity;

public class AboutIvyActivity extends BaseActivity {


    @BindView(R.id.toolbar_user_about)
    Toolbar mToolbarAbout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_ivy);
        // mToolbarAbout must already be bound when setContentView returns, or this call fails.
        mToolbarAbout.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
}
