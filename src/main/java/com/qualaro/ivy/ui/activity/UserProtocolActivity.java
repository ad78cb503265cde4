/*
 * Shows the user agreement page in a web view provided by BaseAgentWebActivity. It supplies the
 * page address, taken from the "url" extra of the launching intent, and the container view meant
 * to hold the web content. getUrl returns null when the intent has no such extra.
 */
package com.qualaro.ivy.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.qualaro.ivy.R;
import com.qualaro.ivy.base.BaseAgentWebActivity;

/**
 * Describe：用户协议
 */
public class UserProtocolActivity extends BaseAgentWebActivity {

    @BindView(R.id.toolbar_user_protocol)
    Toolbar mToolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_protocol);
        // The toolbar's navigation arrow acts like the system Back key. It is attached after
        // setContentView because the toolbar only exists once the layout has been inflated.
        mToolbarTitle.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @NonNull
    @Override
    protected ViewGroup getAgentWebParent() {
        return findViewById(R.id.web_linearLayout_container);
    }

    @Nullable
    @Override
    protected String getUrl() {
        return getIntent().getStringExtra("url");
    }

}
