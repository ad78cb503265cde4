/*
 * Shows a list of two progress entries in a vertical RecyclerView with a custom divider. It builds
 * one ProgressBean with state 0 and one with state 1, adds both to the static
 * SuspensionUtil.progressBeans list, then attaches a ProgressDetailAdapter2 created with only this
 * context.
 */
package com.qualaro.ivy.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.qualaro.ivy.R;
import com.qualaro.ivy.model.ProgressBean;
import com.qualaro.ivy.ui.adapter.ProgressDetailAdapter2;
import com.qualaro.ivy.utils.SuspensionUtil;

public class DemoActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.progress_details);
        RecyclerView recyclerView = findViewById(R.id.progress_details_rv);
        // Both beans start with zero loaded size, empty path and download image, and no image.
        // They differ only in the state value.
        ProgressBean uploadBean = new ProgressBean();
        uploadBean.setLoadSize(0);
        uploadBean.setPath("");
        uploadBean.setImage(null);
        uploadBean.setState(0);
        uploadBean.setDownLoadImage("");
        ProgressBean downloadBean = new ProgressBean();
        downloadBean.setLoadSize(0);
        downloadBean.setPath("");
        downloadBean.setImage(null);
        downloadBean.setState(1);
        downloadBean.setDownLoadImage("");
        // The beans go into the shared static list before the adapter is created, and they stay
        // there after this activity ends.
        SuspensionUtil.progressBeans.add(uploadBean);
        SuspensionUtil.progressBeans.add(downloadBean);
        ProgressDetailAdapter2 progressDetailAdapter2 = new ProgressDetailAdapter2(this);
        recyclerView.setAdapter(progressDetailAdapter2);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // A vertical divider draws the custom_divider_big drawable between rows, replacing the
        // default divider drawable.
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.custom_divider_big));
        recyclerView.addItemDecoration(divider);


    }
}
