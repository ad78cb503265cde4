/*
 * A LinearLayoutManager with the default vertical orientation; only the context constructor is
 * exposed.
 */
package com.qualaro.ivy.widget.MusicCutLikeDouYin;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Layout manager of the music-cut strip.
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }
}
