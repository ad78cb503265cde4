/*
 * Lists incoming relative applications fetched page by page from IvyServiceUtil.RelativeApplyList
 * into mFriendBeanList, which the adapter renders directly. refreshData resets page to 1 and
 * replaces the list contents, while onLoadMoreRequested advances page and appends until the
 * server's total page count is reached. Tapping a row opens UserInfoActivity for that row's apply
 * uid. The accept button calls changeRelativeStatus with status 1, and a long press asks for
 * confirmation before deleteRelativeApply. A successful accept or delete reloads from page 1, and
 * an accept also posts RelativeFriendEvent on EventBus so other subscribers hear of it.
 */
package com.qualaro.ivy.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mylhyl.circledialog.CircleDialog;
import com.qualaro.ivy.R;
import com.qualaro.ivy.base.BaseFragment;
import com.qualaro.ivy.model.FriendBean;
import com.qualaro.ivy.model.response.RelativeListResponse;
import com.qualaro.ivy.network.IvyServiceUtil;
import com.qualaro.ivy.network.OnRequestListener;
import com.qualaro.ivy.ui.activity.UserInfoActivity;
import com.qualaro.ivy.ui.adapter.RelativeNewAdapter;
import com.qualaro.ivy.ui.event.RelativeFriendEvent;
import com.qualaro.ivy.utils.KLog;
import com.qualaro.ivy.utils.UIUtils;
import com.qualaro.ivy.widget.CustomLoadMoreView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 亲友未处理邀请
 */
public class RelativeNewFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * The fromWhere argument from newInstance is stored under this key.
     */
    private static final String ARG_PARAM1 = "param1";
    /**
     * The title argument from newInstance is stored under this key.
     */
    private static final String ARG_PARAM2 = "param2";
    /**
     * Filled by ButterKnife.bind in initViews and set back to null when mUnbinder.unbind runs.
     */
    @BindView(R.id.swipeRefreshLayout_fragment_relativeNew)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.recyclerView_fragment_relativeNew)
    RecyclerView mRecyclerView;
    /**
     * Holds the binding created in initViews so that onDestroy can release the bound views.
     */
    private Unbinder mUnbinder;
    private RelativeNewAdapter mRelativeNewAdapter;
    /**
     * The adapter is constructed over this same list instance and reads rows from it through
     * getData. The fragment therefore changes the list in place with clear and addAll, then calls
     * notifyDataSetChanged, instead of assigning a new list.
     */
    private List<FriendBean> mFriendBeanList;
    /**
     * The 1-based page last requested. refreshData sets it to 1, and onLoadMoreRequested
     * increments it before sending its request.
     */
    private int page = 1;

    public RelativeNewFragment() {
        // Required empty public constructor
    }

    /**
     * @return A new instance of fragment RelativeNewFragment.
     */
    public static RelativeNewFragment newInstance(String fromWhere, String title) {
        // Both strings go into the arguments bundle, so they come back with the fragment if the
        // system recreates it through the empty constructor.
        RelativeNewFragment fragment = new RelativeNewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, fromWhere);
        args.putString(ARG_PARAM2, title);
        fragment.setArguments(args);
        KLog.e("newInstance: -------------------");
        return fragment;
    }

    @Override
    protected void setDefaultFragmentTitle(String title) {

    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_relative_new, null, false);
        mUnbinder = ButterKnife.bind(this, contentView);
        setForceLoad(true);

        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_main_red));
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Disabling the layout stops the pull gesture from firing onRefresh. Reloads come from
        // initData, the empty view's reload button, and the accept or delete callbacks.
        mSwipeRefreshLayout.setEnabled(false);
        mFriendBeanList = new ArrayList<>();
        mRelativeNewAdapter = new RelativeNewAdapter(mFriendBeanList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mRelativeNewAdapter);
        mRelativeNewAdapter.bindToRecyclerView(mRecyclerView);
        // 设置数据为空的显示
        View emptyView = getLayoutInflater().inflate(R.layout.view_load_empty_movie, null);
        ((TextView) emptyView.findViewById(R.id.textView_empty_data_textTips)).setText("没有更多申请噢~");
        // The reload button in the empty view runs initData, which fetches page 1 again.
        emptyView.findViewById(R.id.textView_empty_data_reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
        mRelativeNewAdapter.setEmptyView(emptyView);
        // The adapter calls onLoadMoreRequested when the list is scrolled to its end and load-more
        // is enabled.
        mRelativeNewAdapter.setOnLoadMoreListener(RelativeNewFragment.this, mRecyclerView);
        mRelativeNewAdapter.setLoadMoreView(new CustomLoadMoreView());
        mRelativeNewAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's data, which is mFriendBeanList. The row's
                // getApply_uid value is passed to UserInfoActivity as the "uid" extra.
                FriendBean itemData = (FriendBean) adapter.getData().get(position);
                Intent intent = new Intent(getActivity(),
                        UserInfoActivity.class);
                intent.putExtra("uid",itemData.getApply_uid());
                ActivityUtils.startActivity(intent);
            }
        });
        mRelativeNewAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                final FriendBean friendBean = (FriendBean) adapter.getData().get(position);
                // Only the accept view is handled here. A click on any other child id matches no
                // case and does nothing.
                switch (view.getId()) {
                    // Sends the row's id with status 1. On failure only a toast and a log entry
                    // follow, so the list keeps the row.
                    case R.id.textView_user_adapter_relative_new_unAccept:
                        //调用同意接口
                        IvyServiceUtil.changeRelativeStatus(new OnRequestListener<List<String>>() {
                            @Override
                            public void onResponse(List<String> data) {
                                UIUtils.showShort("同意添加为亲友");
                                EventBus.getDefault().post(new RelativeFriendEvent());
                                // Reloading from page 1 replaces the whole list and resets page,
                                // so any extra pages loaded earlier are dropped.
                                initData();
                            }

                            @Override
                            public void onFailure(String msg) {
                                UIUtils.showShort(msg);
                                KLog.e("onFailure: " + msg);
                            }
                        }, friendBean.getId(), 1);
                        break;
                }


            }
        });
        mRelativeNewAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // The row is captured as a final local because the dialog's positive listener runs
                // later, after this method has returned.
                final FriendBean friendBean = (FriendBean) adapter.getData().get(position);
                //弹出确认删除dialog
                new CircleDialog.Builder()
                        .setTitle("提示")
                        .setText("确认删除此亲友申请?")
                        .setPositive("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //调用确认后,删除记录
                                IvyServiceUtil.deleteRelativeApply(new OnRequestListener<List<String>>() {
                                    @Override
                                    public void onResponse(List<String> data) {
                                        UIUtils.showShort("删除该申请记录成功");
                                        // A successful delete reloads from page 1. A failed
                                        // delete, handled below, leaves the list untouched.
                                        initData();
                                    }

                                    @Override
                                    public void onFailure(String msg) {
                                        UIUtils.showShort(msg);
                                        KLog.e("onFailure: " + msg);
                                    }
                                },friendBean.getId());
                            }
                        })
                        .setNegative("取消", null)
                        .setOnCancelListener(null)
                        .show(getFragmentManager());
                // Returning true consumes the long press, so the normal item click does not also
                // open UserInfoActivity.
                return true;
            }
        });
        return contentView;
    }

    @Override
    protected void initData() {
        refreshData();
    }

    /**
     * 隐藏fragment
     */
    @Override
    protected void onInvisible() {
        setForceLoad(true);
        super.onInvisible();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        setForceLoad(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding nulls both bound view fields. A second unbind throws IllegalStateException, so
        // this must run only once per bind.
        mUnbinder.unbind();
    }

    /**
     * 下拉刷新回调
     */
    @Override
    public void onRefresh() {
        refreshData();
    }

    /**
     * 加载更多回调
     */
    @Override
    public void onLoadMoreRequested() {
        // page is advanced before the request, so the callback compares the page it asked for with
        // the total. For example, with a total of 3 pages, the first load-more asks for page 2 and
        // ends with loadMoreComplete. The next asks for page 3, and since 3 >= 3 it ends with
        // loadMoreEnd.
        page++;
        IvyServiceUtil.RelativeApplyList(new OnRequestListener<RelativeListResponse>() {
            @Override
            public void onResponse(RelativeListResponse response) {
                mRelativeNewAdapter.setEnableLoadMore(true);
                // New rows are appended after those already shown, and the list is not cleared.
                mFriendBeanList.addAll(response.getList());
                mRelativeNewAdapter.notifyDataSetChanged();
                // Loading more ends with the last page the server reports.
                if (page >= response.getTotalPage()) {
                    // Passing false to loadMoreEnd keeps the end-of-list footer visible instead of
                    // hiding it.
                    mRelativeNewAdapter.loadMoreEnd(false);
                } else {
                    mRelativeNewAdapter.loadMoreComplete();
                }
            }

            @Override
            public void onFailure(String msg) {
                KLog.e("onFailure: " + msg);
                UIUtils.showShort(msg);
                // Puts the load-more footer into its failed state, and the rows already loaded
                // stay as they are.
                mRelativeNewAdapter.loadMoreFail();
            }
        }, page);
    }

    /**
     * 更新数据
     */
    private void refreshData() {
        // Setting page back to 1 means the next load-more request asks for page 2.
        page = 1;
        IvyServiceUtil.RelativeApplyList(new OnRequestListener<RelativeListResponse>() {
            @Override
            public void onResponse(RelativeListResponse response) {
                // A reply that comes after onDestroy has unbound the views is dropped.
                if (getActivity() == null) {
                    return;
                }
                // The spinner is stopped and load-more is re-enabled and reset before the contents
                // are replaced, so a footer left ended or failed by earlier paging is cleared.
                mSwipeRefreshLayout.setRefreshing(false);
                mRelativeNewAdapter.setEnableLoadMore(true);
                mRelativeNewAdapter.loadMoreComplete();
                mFriendBeanList.clear();
                mFriendBeanList.addAll(response.getList());
                mRelativeNewAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String msg) {
                if (getActivity() == null) {
                    return;
                }
                mSwipeRefreshLayout.setRefreshing(false);
                mRelativeNewAdapter.setEnableLoadMore(true);
                // On failure the previous rows remain and only the spinner and footer state
                // change.
                mRelativeNewAdapter.loadMoreFail();
                UIUtils.showShort(msg);
                KLog.e("relativeMineList onFailure: " + msg);
            }
        }, page);
    }
}
