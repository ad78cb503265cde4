/*
 * Shows tag categories fetched from the server in a two-column grid, lets the user toggle each one
 * by tapping, and submits the chosen ids. initView must run before initData, because the network
 * callback appends into the same list the adapter already wraps. A successful submission posts a
 * "login" event and then finishes the activities held by ActivityContainer, which this screen
 * joins in initView.
 */
package com.qualaro.ivy.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qualaro.ivy.R;
import com.qualaro.ivy.base.BaseActivity;
import com.qualaro.ivy.model.TagsCategory;
import com.qualaro.ivy.network.IvyServiceUtil;
import com.qualaro.ivy.network.OnRequestListener;
import com.qualaro.ivy.ui.adapter.TagCategoryAdapter;
import com.qualaro.ivy.ui.event.MessageEvent;
import com.qualaro.ivy.utils.ActivityContainer;
import com.qualaro.ivy.utils.KLog;
import com.qualaro.ivy.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择标签分类界面
 */

public class TagsCategoryActivity extends BaseActivity {
    public static final String TAG = "TagsCategoryActivity";

    @BindView(R.id.recyclerView_tagsCategory_content)
    RecyclerView mRecyclerView;

    private List<TagsCategory> mTagsCategoryList;
    private TagCategoryAdapter mTagCategoryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tags_category);

        initView();
        initData();
    }

    private void initView() {
        ActivityContainer.getInstance().addActivity(this);

        // The adapter keeps this exact list instance, so later addAll calls on mTagsCategoryList
        // show up after a notify without replacing the adapter data.
        mTagsCategoryList = new ArrayList<>();
        mTagCategoryAdapter = new TagCategoryAdapter(mTagsCategoryList);

        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mRecyclerView.setAdapter(mTagCategoryAdapter);

        // Only taps on child views that the adapter registers for child clicks reach this
        // listener, not taps on the whole row.
        mTagCategoryAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                TagsCategory tagsCategory = (TagsCategory) adapter.getData().get(position);
                // Selection lives on the model objects themselves, and choiceTagsCategory reads it
                // from them; notifyItemChanged redraws only the tapped cell.
                tagsCategory.setSelected(!tagsCategory.isSelected());
                adapter.notifyItemChanged(position);
            }
        });
    }

    /**
     * 获取全部标签分类
     */
    private void initData() {
        IvyServiceUtil.getTagsName(new OnRequestListener<List<TagsCategory>>() {
            @Override
            public void onResponse(List<TagsCategory> tagsCategoryList) {
                // Results are appended, so calling initData twice would list each category twice.
                mTagsCategoryList.addAll(tagsCategoryList);
                mTagCategoryAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String msg) {
                UIUtils.showShort(msg);
                KLog.e("onFailure: " + msg);
            }
        });

    }

    @OnClick(R.id.textView_tagsCategory_sure)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.textView_tagsCategory_sure:
                choiceTagsCategory(mTagsCategoryList);
                break;
        }
    }

    private void choiceTagsCategory(List<TagsCategory> tagsCategoryList) {
        StringBuilder builder = new StringBuilder();
        // Stays null when no item is selected, which the isEmpty check below relies on.
        String tagIds = null;
        for (int i = 0; i < tagsCategoryList.size(); i++) {
            TagsCategory tagsCategory = tagsCategoryList.get(i);
            if (tagsCategory.isSelected()) {
                // 如果选择了
                builder.append(tagsCategory.getId() + ",");
                // Recomputed after each selected item, dropping the trailing comma. For example,
                // selected ids 3 and 7 give the builder "3,7," and tagIds "3,7".
                tagIds = builder.substring(0, builder.length() - 1);
            }
        }
        // Covers both the null case (nothing selected) and an empty result, so no request is sent
        // without at least one id.
        if (TextUtils.isEmpty(tagIds)) {
            UIUtils.showShort(getString(R.string.tags_category_empty_tips));
            return;
        }

        IvyServiceUtil.tagsChoice(new OnRequestListener<Boolean>() {
            @Override
            public void onResponse(Boolean result) {
                EventBus.getDefault().post(new MessageEvent("login"));
                // Runs after the event is posted, so any subscriber gets the login event before
                // these activities close.
                ActivityContainer.getInstance().finishAllActivity(false);
            }

            @Override
            public void onFailure(String msg) {
                UIUtils.showShort(msg);
                KLog.e("onFailure: " + msg);
            }
        }, tagIds);

    }

    @Override
    public void onBackPressed() {
        // Shows the same hint as an empty selection, but the super call still closes the screen
        // without submitting anything.
        UIUtils.showShort(getString(R.string.tags_category_empty_tips));
        super.onBackPressed();
    }
}
