/*
 * Shows the user's collected movies in a two-column grid backed by mCollectionList, which the
 * adapter displays directly. initData() reloads from page 1 behind a blocking progress dialog and
 * replaces the list, while onLoadMoreRequested() fetches the next page and appends it.
 * Pull-to-refresh, the empty view's reload button and any MessageEventMediaCollect event all go
 * through initData(). Both paths mark each received MovieBean as starred and as belonging to the
 * user's homepage before it is shown. Tapping an item opens MoviePlayActivity with the whole list
 * and the tapped index.
 */
package com.qualaro.ivy.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mylhyl.circledialog.CircleDialog;
import com.qualaro.ivy.R;
import com.qualaro.ivy.base.BaseActivity;
import com.qualaro.ivy.model.MovieBean;
import com.qualaro.ivy.network.IvyServiceUtil;
import com.qualaro.ivy.network.OnRequestListener;
import com.qualaro.ivy.ui.adapter.MovieCollectAdapter;
import com.qualaro.ivy.ui.event.MessageEventMediaCollect;
import com.qualaro.ivy.utils.KLog;
import com.qualaro.ivy.utils.UIUtils;
import com.qualaro.ivy.widget.CustomLoadMoreView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用户主页-收藏
 */
public class CollectionActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
		BaseQuickAdapter.RequestLoadMoreListener {

	@BindView(R.id.toolbar_user_collect)
	Toolbar mToolbarUserCollection;
	@BindView(R.id.swipeRefreshLayout_collection)
	SwipeRefreshLayout mSwipeRefreshLayout;
	@BindView(R.id.recyclerView_collect)
	RecyclerView mRecyclerViewCollection;

	/* 分页数 */
	private int page = 1;

	private MovieCollectAdapter mMovieCollectAdapter;
	/**
	 * The same list instance the adapter was built with; it is only cleared and appended to, never
	 * replaced, so notifyDataSetChanged() shows its current contents.
	 */
	private List<MovieBean> mCollectionList;
	private DialogFragment mDialogLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection);

		// initView() must come first, because the callbacks of initData() write into the list and
		// adapter that initView() creates.
		initView();
		initData();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		mToolbarUserCollection.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtils.finishActivity(CollectionActivity.this);
			}
		});

		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_main_red));

		mCollectionList = new ArrayList<>();
		mRecyclerViewCollection.setLayoutManager(new GridLayoutManager(this, 2));
		mMovieCollectAdapter = new MovieCollectAdapter(mCollectionList);
		mRecyclerViewCollection.setAdapter(mMovieCollectAdapter);
		mMovieCollectAdapter.bindToRecyclerView(mRecyclerViewCollection);
		// 设置加载更多
		mMovieCollectAdapter.setOnLoadMoreListener(this, mRecyclerViewCollection);
		mMovieCollectAdapter.setLoadMoreView(new CustomLoadMoreView());

		/* 初始化空数据时显示 */
		View emptyView = getLayoutInflater().inflate(R.layout.view_load_empty_movie, null);
		((TextView) emptyView.findViewById(R.id.textView_empty_data_textTips)).setText("暂无收藏影片噢~");
		emptyView.findViewById(R.id.textView_empty_data_reload).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				initData();
			}
		});
		// The adapter shows this view only while the list has no items; its reload button repeats
		// the full first-page load.
		mMovieCollectAdapter.setEmptyView(emptyView);

		mMovieCollectAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
				startMoviePlayActivity(position);
			}
		});
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// A non-cancelable progress dialog is shown, and both callbacks dismiss it. Each call
		// replaces mDialogLoading, so the callbacks dismiss the dialog of their own call.
		final DialogFragment dialogLoading = mDialogLoading = new CircleDialog.Builder().setProgressText("加载中...").setProgressStyle(1)
				.setWidth(0.3f).setCancelable(false).setCanceledOnTouchOutside(false)
				.show(getSupportFragmentManager());

		// Reset because a successful response replaces the whole list, so paging starts over.
		page = 1;
		/* 接口请求 */
		IvyServiceUtil.collectionList(new OnRequestListener<List<MovieBean>>() {
			@Override
			public void onResponse(List<MovieBean> data) {
				dialogLoading.dismiss();

				// Cleared only on success, so a failed reload leaves the previous items on screen.
				mCollectionList.clear();
				//加入新数据
				for (MovieBean movieBean : data) {
					movieBean.setIs_my_homepage(1);
					movieBean.setIs_star(1);
				}

				mCollectionList.addAll(data);
				// 通知adapter数据发生变化
				mMovieCollectAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(String errorMsg) {
				dialogLoading.dismiss();
				UIUtils.showShort(errorMsg);
				KLog.e("collectionList onFailure: " + errorMsg);
			}
		}, page);

	}

	/**
	 * 跳转播放界面
	 */
	private void startMoviePlayActivity(int position) {
		Intent intent = new Intent();
		intent.setClass(CollectionActivity.this, MoviePlayActivity.class);

		Bundle bundle = new Bundle();
		// 将数据放入intent
		bundle.putSerializable("MovieList", (Serializable) mCollectionList);
		intent.putExtras(bundle);
		intent.putExtra("currentPosition", position);
		intent.putExtra("position", position);
		startActivity(intent);
	}


	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs again after every stop, and EventBus refuses to register the same
		// subscriber twice, so this check keeps repeated starts from failing. The only unregister
		// is in onDestroy, so events still arrive while the activity is stopped.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onRefresh() {
		page = 1;
		// Load-more is switched off, then switched back on in the posted task right before
		// initData() runs. The swipe spinner is hidden at once, and the blocking dialog of
		// initData() shows progress instead.
		mMovieCollectAdapter.setEnableLoadMore(false);
		mSwipeRefreshLayout.post(new Runnable() {
			@Override
			public void run() {
				mSwipeRefreshLayout.setRefreshing(false);
				mMovieCollectAdapter.setEnableLoadMore(true);
				initData();
			}
		});
	}

	@Override
	public void onLoadMoreRequested() {
		// page is raised before the request, and the request uses the new value. For example, the
		// first load-more after a reload asks for page 2. A failure lowers it again, so the retry
		// asks for the same page.
		page++;
		KLog.e("onLoadMoreRequested: page=" + page);

		IvyServiceUtil.collectionList(new OnRequestListener<List<MovieBean>>() {
			@Override
			public void onResponse(List<MovieBean> data) {
				// An empty page ends paging: loadMoreEnd(false) keeps the footer visible in its
				// end state, and the adapter stops asking for more pages.
				if (data.size() == 0) {
					mMovieCollectAdapter.loadMoreEnd(false);
				} else {
					//加入新数据
					for (MovieBean movieBean : data) {
						movieBean.setIs_my_homepage(1);
						movieBean.setIs_star(1);
					}

					mCollectionList.addAll(data);
					mMovieCollectAdapter.notifyDataSetChanged();
					// loadMoreComplete() lets the adapter request the next page when the user
					// reaches the end of the list again.
					mMovieCollectAdapter.loadMoreComplete();
				}
			}

			@Override
			public void onFailure(String errorMsg) {
				page--;
				UIUtils.showShort(errorMsg);
				KLog.e("collectionList onFailure: " + errorMsg);
				// loadMoreFail() shows the footer's failed state, from which the user can trigger
				// the request again.
				mMovieCollectAdapter.loadMoreFail();
			}
		}, page);
	}


	/**
	 * 影片收藏
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onCollectEvent(MessageEventMediaCollect messageEventMediaCollect) {
		KLog.e("EventBus_TAG_", "onCollectEvent======================");
		// Any collect event reloads the whole list from page 1, dropping the pages loaded so far.
		initData();
	}
}
