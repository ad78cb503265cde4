/*
 * Shows the shared task list in SuspensionUtil.progressBeans, one row per task, where state 0
 * marks an upload and any other state marks a download. Binding a row copies its bar and label
 * into adapter fields, and the activity's progress callbacks then write straight to those views,
 * so live progress reaches the most recently bound row of each kind. Pause, retry and cancel taps
 * don't edit the list themselves. They post MessageEvent objects on the default EventBus with the
 * row's position and state for other code to act on, while err flags beans and rebinds every row.
 */
package com.qualaro.ivy.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mylhyl.circledialog.CircleDialog;
import com.qualaro.ivy.R;
import com.qualaro.ivy.model.ProgressBean;
import com.qualaro.ivy.ui.activity.ProgressDetailsActivity;
import com.qualaro.ivy.ui.event.MessageEvent;
import com.qualaro.ivy.utils.KLog;
import com.qualaro.ivy.utils.SuspensionUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 上传下载等详情adapter
 */

public class ProgressDetailAdapter2 extends RecyclerView.Adapter<ProgressDetailAdapter2.ViewHolder> implements ProgressDetailsActivity.OnProgressListener {

    /**
     * Used to inflate rows, read colors and show the cancel dialog; the dialog casts it to
     * AppCompatActivity, so the adapter must be built with such an activity.
     */
    private Context context;
    /**
     * The bar and label of the upload row and of the download row, taken from the row's holder when
     * it is bound, so that the progress callbacks reach the row of their own kind.
     */
    private ProgressBar upLoadProgressBar;
    private TextView upLoadProTv;
    private ProgressBar downLoadProgressBar;
    private TextView downLoadProTv;
    /**
     * The constructor sets this to the index of the last bean in state 0, and sets down below to
     * the index of the last bean in any other state; both stay 0 when no bean matches.
     */
    private int up;
    private int down;

    public ProgressDetailAdapter2(Context context) {
        KLog.e("ProgressDetailAdapter2", SuspensionUtil.progressBeans.toString());
        this.context = context;
        // The list is scanned once and a later match overwrites an earlier one, so with uploads at
        // 0 and 2 and a download at 1, up ends as 2 and down as 1.
        for (int i = 0; i < SuspensionUtil.progressBeans.size(); i++) {
            if (SuspensionUtil.progressBeans.get(i).getState() == 0) {
                up = i;
            } else down = i;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv;
        Button stop;
        Button cancel;
        ImageView iv;
        ProgressBar upLoadProgressBar;
        TextView upLoadProTv;
        ProgressBar downLoadProgressBar;
        TextView downLoadProTv;

        /**
         * Looks up every view of the row once and starts both bars at 0 of 100 until a bind or a
         * callback sets the real sizes.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.progress_details_item_tv);
            stop = itemView.findViewById(R.id.progress_details_item_stop);
            cancel = itemView.findViewById(R.id.progress_details_item_cancel);
            iv = itemView.findViewById(R.id.progress_details_item_iv);
            upLoadProgressBar = itemView.findViewById(R.id.progress_details_item_up_pr);
            upLoadProTv = itemView.findViewById(R.id.progress_details_item_up_pr_tv);
            downLoadProgressBar = itemView.findViewById(R.id.progress_details_item_down_pr);
            downLoadProTv = itemView.findViewById(R.id.progress_details_item_pr_down_tv);
            upLoadProgressBar.setProgress(0);
            upLoadProgressBar.setMax(100);
            downLoadProgressBar.setProgress(0);
            downLoadProgressBar.setMax(100);
        }
    }


    /**
     * Progress callback from ProgressDetailsActivity. It writes to the upload row's views.
     */
    @Override
    public void upload(long max, long progress) {
        KLog.e(up + "dsafdsaf" + SuspensionUtil.progressBeans.size());

        // Uses the views captured by the last bind of an upload row, so such a row must have been
        // bound before the first call; max and progress are narrowed to int for the bar.
        upLoadProgressBar.setMax((int) max);//设置进度条
        upLoadProgressBar.setProgress((int) progress);
        // The percentage divides by max and truncates in long arithmetic. For example, 512 of 2048
        // gives 512*100/2048 = 25%. A zero max, not known yet, shows 0% as the bind does.
        upLoadProTv.setText("正在上传审核" + (max == 0 ? 0 : progress * 100 / max) + "%");
        upLoadProTv.setTextColor(context.getResources().getColor(R.color.white));
    }

    @Override
    public void download(long max, long progress) {
        KLog.e(down + "dsafdsaf" + SuspensionUtil.progressBeans.size());
        // Uses the views captured by the last bind of a download row, which must exist before the
        // first call.
        downLoadProgressBar.setMax((int) max);//设置进度条
        downLoadProgressBar.setProgress((int) progress);
        // Same arithmetic as upload: 300 of 1200 shows 25%, and a zero max 0%.
        downLoadProTv.setText("正在下载" + (max == 0 ? 0 : progress * 100 / max) + "%");
        downLoadProTv.setTextColor(context.getResources().getColor(R.color.white));
    }

    /**
     * 上传之错误
     * progress  status 0为上传  1为下载
     */
    @Override
    public void err(int status) {
        KLog.e("err");
        // Every bean whose state equals status is flagged, so with two uploads both show the
        // error; the full rebind then turns their labels red and their stop buttons into retry.
        for (int i = 0; i < SuspensionUtil.progressBeans.size(); i++) {
            if (SuspensionUtil.progressBeans.get(i).getState() == status) {
                SuspensionUtil.progressBeans.get(i).setErr(true);
            }
        }
        notifyDataSetChanged();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent without attaching, so RecyclerView can add the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.progress_details_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // An empty list binds nothing; otherwise position indexes the shared list directly, so the
        // list must match what getItemCount last reported.
        if (SuspensionUtil.progressBeans.size() == 0) return;
        final ProgressBean progressBean = SuspensionUtil.progressBeans.get(position);
        holder.tv.setText(progressBean.getName());
        if (SuspensionUtil.progressBeans.get(position).getState() == 0) {//代表上传
            // Each bind of an upload row replaces the captured views, so the upload callback
            // writes to the state 0 row bound last.
            upLoadProgressBar = holder.upLoadProgressBar;
            upLoadProTv = holder.upLoadProTv;
            // An errored row keeps its last bar position, shows red error text, and its stop
            // button reads as retry.
            if (progressBean.isErr()) {
                upLoadProTv.setText("上传出错");
                upLoadProTv.setTextColor(context.getResources().getColor(R.color.color_main_red));
                holder.stop.setText("重试");
            } else {
                holder.stop.setText("暂停");
                KLog.e(progressBean.toString());
                if (progressBean.getLoadSizeLength() == 0) {
                    upLoadProTv.setText("正在上传审核" + "0%");
                } else {
                    // Integer percent of loaded size over total, e.g. 750 of 3000 gives
                    // 750*100/3000 = 25%; a zero total is caught above and shows 0%.
                    upLoadProTv.setText("正在上传审核" + progressBean.getLoadSize() * 100 / progressBean.getLoadSizeLength() + "%");
                }
                upLoadProTv.setTextColor(context.getResources().getColor(R.color.white));
                upLoadProgressBar.setProgress((int) progressBean.getLoadSize());
                upLoadProgressBar.setMax((int) progressBean.getLoadSizeLength());
            }
            // Upload rows take their thumbnail as a bitmap from the bean, while download rows load
            // an image URL below.
            holder.iv.setImageBitmap(progressBean.getImage());
            // Visibility is set on every bind because a recycled holder may have last shown the
            // other kind of row.
            holder.upLoadProgressBar.setVisibility(View.VISIBLE);
            holder.upLoadProTv.setVisibility(View.VISIBLE);
            holder.downLoadProgressBar.setVisibility(View.GONE);
            holder.downLoadProTv.setVisibility(View.GONE);
        } else {
            downLoadProgressBar = holder.downLoadProgressBar;
            downLoadProTv = holder.downLoadProTv;
            if (progressBean.isErr()) {
                downLoadProTv.setText("下载出错");
                downLoadProTv.setTextColor(context.getResources().getColor(R.color.color_main_red));
                holder.stop.setText("重试");
            } else {
                holder.stop.setText("暂停");
                KLog.e(progressBean.toString());
                if (progressBean.getLoadSizeLength() == 0) {
                    downLoadProTv.setText("正在下载" + "0%");
                } else {
                    downLoadProTv.setText("正在下载" + progressBean.getLoadSize() * 100 / progressBean.getLoadSizeLength() + "%");
                }
                downLoadProTv.setTextColor(context.getResources().getColor(R.color.white));
                downLoadProgressBar.setProgress((int) progressBean.getLoadSize());
                downLoadProgressBar.setMax((int) progressBean.getLoadSizeLength());
            }
            // Without an image URL the view keeps whatever image the holder last showed.
            if (!TextUtils.isEmpty(progressBean.getDownLoadImage())) {
                RequestOptions options = new RequestOptions()
                        .placeholder(R.mipmap.ic_user_bg)
                        .error(R.mipmap.ic_user_bg);
                Glide.with(context)
                        .load(progressBean.getDownLoadImage())
                        .apply(options)
                        .into(holder.iv);

            }
            holder.upLoadProgressBar.setVisibility(View.GONE);
            holder.upLoadProTv.setVisibility(View.GONE);
            holder.downLoadProgressBar.setVisibility(View.VISIBLE);
            holder.downLoadProTv.setVisibility(View.VISIBLE);
        }
        // The listener is recreated on each bind and closes over this bind's bean, holder and
        // position.
        holder.stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageEvent messageEvent;
                // A running task is paused: the event carries position, state and the bar's
                // current value, the row is flagged errored and the button flips to retry. An
                // errored task posts a restart event that carries only its state.
                if (!progressBean.isErr()) {
                    ToastUtils.showShort("暂停");
                    messageEvent = new MessageEvent("progressStop");
                    messageEvent.setPosition(position);
                    messageEvent.setState(progressBean.getState());
                    if (progressBean.getState() == 0) {
                        holder.upLoadProTv.setText("上传出错");
                        holder.upLoadProTv.setTextColor(context.getResources().getColor(R.color.color_main_red));
                        // The progress is read from the row's bar, not from the bean.
                        messageEvent.setProgress(holder.upLoadProgressBar.getProgress());
                    } else {
                        holder.downLoadProTv.setText("下载出错");
                        holder.downLoadProTv.setTextColor(context.getResources().getColor(R.color.color_main_red));
                        messageEvent.setProgress(holder.downLoadProgressBar.getProgress());
                    }
                    progressBean.setErr(true);
                    holder.stop.setText("重试");
                } else {
                    messageEvent = new MessageEvent("progressSeStart");
                    messageEvent.setState(progressBean.getState());
                    holder.stop.setText("暂停");
                }
                EventBus.getDefault().post(messageEvent);
            }
        });

        // Cancelling goes through a confirm dialog; only the positive button posts progressCancel
        // with position and state, while the negative button and dismissing the dialog post
        // nothing.
        holder.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String stateTxt;
                if (progressBean.getState() == 0) {
                    stateTxt = "上传";
                } else {
                    stateTxt = "下载";
                }
                //因为已经取消所以不需要点击事件了，点击也不做处理
                new CircleDialog.Builder()
                        .setTitle("取消提示")
                        .setText("影片正在" + stateTxt + ",取消后将无法保存该影片，你确定要取消该操作吗？")
                        .setPositive("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                holder.stop.setText("重试");
                                MessageEvent messageEvent = new MessageEvent("progressCancel");
                                messageEvent.setPosition(position);
                                messageEvent.setState(progressBean.getState());
                                EventBus.getDefault().post(messageEvent);
                            }
                        })
                        .setNegative("取消" + stateTxt, null)
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {

                            }
                        })
                        .show(((AppCompatActivity) context).getSupportFragmentManager());
            }
        });

    }

    @Override
    public int getItemCount() {
        // The count reads the shared list each time, so changes made elsewhere appear only after a
        // notify call reaches this adapter.
        return SuspensionUtil.progressBeans.size();
    }
}
