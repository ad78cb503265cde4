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

/**
 * Fills the progress detail list with two sample entries, in states 0 and 1, to display
 * ProgressDetailAdapter2.
 */
public class DemoActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.progress_details);
        RecyclerView recyclerView = findViewById(R.id.progress_details_rv);
        ProgressBean progressBean = new ProgressBean();
        progressBean.setLoadSize(0);
        progressBean.setPath("");
        progressBean.setImage(null);
        progressBean.setState(0);
        progressBean.setDownLoadImage("");
        ProgressBean progressBean2= new ProgressBean();
        progressBean2.setLoadSize(0);
        progressBean2.setPath("");
        progressBean2.setImage(null);
        progressBean2.setState(1);
        progressBean2.setDownLoadImage("");
        // Entries are appended to the shared static list SuspensionUtil.progressBeans. Nothing
        // here clears it, so each onCreate adds two more.
        SuspensionUtil.progressBeans.add(progressBean);
        SuspensionUtil.progressBeans.add(progressBean2);
        ProgressDetailAdapter2 progressDetailAdapter2 = new ProgressDetailAdapter2(this);
        recyclerView.setAdapter(progressDetailAdapter2);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration mDivider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        // The divider uses the custom drawable instead of the default one.
        mDivider.setDrawable(getResources().getDrawable(R.drawable.custom_divider_big));
        recyclerView.addItemDecoration(mDivider);


    }
}
