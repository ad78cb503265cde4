/*
 * Binds audio files found on the device to music list rows, showing the file name and an mm:ss
 * duration. Tapping a row plays the file path through the SingleMediaPlayer instance, records the
 * row in clickPostion and rebinds every row. After the rebind, only that row shows the animated
 * indicator and the add button. The add button posts the file path on the default EventBus, under
 * an event name chosen by setType. Each duration is read during binding by opening the file in a
 * temporary MediaPlayer.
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
import com.qualaro.ivy.ui.event.MessageEvent;
import com.qualaro.ivy.utils.KLog;
import com.qualaro.ivy.utils.SingleMediaPlayer;

import io.haydar.filescanner.FileInfo;

import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LocalMusicAdapter extends BaseQuickAdapter<FileInfo, BaseViewHolder> {

    /**
     * This is -1 until a row is tapped. After that, the stored position decides which single row
     * every bind shows as selected.
     */
    private int clickPostion = -1;
    /**
     * Defaults to 0, which selects localMusicCall; any other value selects localMusicEditorCall.
     */
    private int mType;

    public LocalMusicAdapter(@Nullable List<FileInfo> data) {
        super(R.layout.local_music_item, data);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }



    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void convert(final BaseViewHolder helper, final FileInfo item) {
        TextView nameTv = helper.itemView.findViewById(R.id.localMusic_item_name_tv);
        final TextView time = helper.itemView.findViewById(R.id.localMusic_item_time_tv);
        Button addBtn = helper.itemView.findViewById(R.id.localMusic_item_add_btn);
        final ImageView iv = helper.itemView.findViewById(R.id.lcalMusic_item_player_tv);
        RelativeLayout playerRl = helper.itemView.findViewById(R.id.lcalMusic_item_rl);
        // getDuration prepares the file synchronously, so this work runs on the binding thread
        // each time a row is bound.
        time.setText(getDuration(item.getFilePath()));
        Glide.with(mContext).asGif().load(R.drawable.player_music_test).into(iv);
        // Keeps the text after the last slash, so /music/a.mp3 becomes a.mp3. A path with no slash
        // gives lastIndexOf -1, a start of 0, and the whole path.
        nameTv.setText(item.getFilePath().substring(item.getFilePath().lastIndexOf("/") + 1, item.getFilePath().length()));
        //歌曲列表播放
        ((View) playerRl.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SingleMediaPlayer.getInstance().play(item.getFilePath(), new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {

                    }
                }, new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        // Returning false reports the error as unhandled, so MediaPlayer then
                        // calls the empty completion listener.
                        KLog.e();
                        return false;
                    }
                });
                time.setVisibility(View.GONE);
                iv.setVisibility(View.VISIBLE);
                clickPostion = helper.getPosition();
                // Rebinding every row applies clickPostion, which clears the selected look from
                // the row chosen before.
                notifyDataSetChanged();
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
                if (mType == 0) {
                    messageEvent = new MessageEvent("localMusicCall");
                } else {
                    messageEvent = new MessageEvent("localMusicEditorCall");
                }
                // Only the file path is sent, carried in the nickName field.
                messageEvent.setNickName(item.getFilePath());
                EventBus.getDefault().post(messageEvent);
            }
        });
    }

    private String getDuration(String path) {
        // A fresh player is prepared just to read the length. On IOException the trace is printed
        // and the method still reads the duration and releases the player.
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        int duration = player.getDuration();
        player.release();
        return formattime(duration);

    }

    // 格式化为 mm:ss
    private String formattime(long time) {
        // Example: 125000 ms gives min 2 and sec 125000 % 60000 / 1000 = 5, padded to 02:05.
        // Minutes are not wrapped, so 3600000 ms gives 60:00.
        String min = time / (1000 * 60) + "";
        String sec = time % (1000 * 60) / 1000 + "";
        if (min.length() < 2) {
            min = "0" + min;
        }
        if (sec.length() < 2) {
            sec = "0" + sec;
        }
        return min + ":" + sec;
    }


    public void setType(int type) {
        this.mType = type;
    }
}
