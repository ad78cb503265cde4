/*
 * Binds MusicBean items to music list rows and lets one row at a time be selected for playback.
 * Tapping a row plays the item's link through the SingleMediaPlayer instance, stores the row
 * position in clickPostion and rebinds every row. On rebind, convert shows the animated indicator
 * and add button only on that row, and the duration text on the others. The add button posts a
 * MessageEvent on the default EventBus, and the value passed to setType picks its name.
 */
package com.qualaro.ivy.ui.adapter;

import android.annotation.TargetApi;
import android.media.MediaPlayer;
import android.os.Build;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qualaro.ivy.R;
import com.qualaro.ivy.model.MusicBean;
import com.qualaro.ivy.ui.event.MessageEvent;
import com.qualaro.ivy.utils.KLog;
import com.qualaro.ivy.utils.SingleMediaPlayer;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HotMusicAdapter extends BaseQuickAdapter<MusicBean,BaseViewHolder> {

    /**
     * Position of the last tapped row, or -1 before any tap. Every bind shares it and reads it to
     * set each row's visibility.
     */
    private int clickPostion = -1;
    /**
     * 0 (the default) makes the add button post networkMusicCall, and any other value makes it
     * post networkMusicEditorCall.
     */
    private int type = 0;

    public HotMusicAdapter(@Nullable List<MusicBean> data) {
        super(R.layout.local_music_item, data);
    }

    @Override
    public int getItemCount() {
        // Counts only the data items held in mData.
        return mData.size();
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void convert(final BaseViewHolder helper,  final MusicBean item) {
        TextView nameTv = helper.itemView.findViewById(R.id.localMusic_item_name_tv);
        final TextView time = helper.itemView.findViewById(R.id.localMusic_item_time_tv);
        Button addBtn = helper.itemView.findViewById(R.id.localMusic_item_add_btn);
        final ImageView iv = helper.itemView.findViewById(R.id.lcalMusic_item_player_tv);
        RelativeLayout playerRl = helper.itemView.findViewById(R.id.lcalMusic_item_rl);
        time.setText(item.getTime_length());

        // The GIF is loaded into the indicator on every bind, whether or not the row is selected.
        Glide.with(mContext).asGif().load(R.drawable.player_music_test).into(iv);
        nameTv.setText(item.getMusic_name());
        //歌曲列表播放
        ((View) playerRl.getParent()).setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onClick(View view) {
                SingleMediaPlayer.getInstance().play(item.getMusic_link(), new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {

                    }
                }, new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        // Returning false tells MediaPlayer the error was not handled, so it then
                        // calls the empty completion listener.
                        KLog.e();
                        return false;
                    }
                });
                time.setVisibility(View.GONE);
                iv.setVisibility(View.VISIBLE);
                // The views change at once for feedback. notifyDataSetChanged then rebinds all
                // rows from the new clickPostion, which also hides the indicator and add button on
                // the row selected before.
                clickPostion = helper.getPosition();
                notifyDataSetChanged();
                // Every row tap also posts a musicselect event, after the rebind is requested.
                EventBus.getDefault().post(new MessageEvent("musicselect"));

            }
        });
        if (clickPostion!=-1){
            if (helper.getPosition()==clickPostion){
                time.setVisibility(View.GONE);
                iv.setVisibility(View.VISIBLE);
                addBtn.setVisibility(View.VISIBLE);
            }else {
                time.setVisibility(View.VISIBLE);
                iv.setVisibility(View.GONE);
                addBtn.setVisibility(View.GONE);
            }
        }else {
            time.setVisibility(View.VISIBLE);
            iv.setVisibility(View.GONE);
            addBtn.setVisibility(View.GONE);
        }
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                addBtn.setVisibility(View.VISIBLE);
                MessageEvent messageEvent;
                if (type == 0) {
                    messageEvent = new MessageEvent("networkMusicCall");
                } else {
                    messageEvent = new MessageEvent("networkMusicEditorCall");
                }
                // The link travels in the nickName field and the title in fileName, so receivers
                // must read them from there.
                messageEvent.setMusicId(item.getId());
                messageEvent.setNickName(item.getMusic_link());
                messageEvent.setFileName(item.getMusic_name());
                EventBus.getDefault().post(messageEvent);
            }
        });
    }

    public void setType(int type) {
        this.type = type;
    }
}
