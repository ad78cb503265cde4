// Stand-in for Matisse's SelectionCreator: collects the picker options and starts ui.MatisseActivity for a result.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.ui.MatisseActivity;

import java.util.Set;

public final class SelectionCreator {

    private final Activity mActivity;
    private final Intent mIntent;

    SelectionCreator(Activity activity, Set<MimeType> mimeTypes) {
        mActivity = activity;
        mIntent = new Intent(activity, MatisseActivity.class);
        String[] types = new String[mimeTypes.size()];
        int i = 0;
        for (MimeType type : mimeTypes) {
            types[i++] = type.toString();
        }
        mIntent.putExtra(MatisseActivity.EXTRA_MIME_TYPES, types);
    }

    /** Selected items show their order number instead of a check mark. */
    public SelectionCreator countable(boolean countable) {
        mIntent.putExtra(MatisseActivity.EXTRA_COUNTABLE, countable);
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        // Values below one pass unchecked (the picker raises them to one); Matisse throws
        // IllegalArgumentException.
        mIntent.putExtra(MatisseActivity.EXTRA_MAX_SELECTABLE, maxSelectable);
        return this;
    }

    public SelectionCreator theme(int themeId) {
        mIntent.putExtra(MatisseActivity.EXTRA_THEME, themeId);
        return this;
    }

    public SelectionCreator gridExpectedSize(int size) {
        mIntent.putExtra(MatisseActivity.EXTRA_GRID_SIZE, size);
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        mIntent.putExtra(MatisseActivity.EXTRA_ORIENTATION, orientation);
        return this;
    }

    public SelectionCreator thumbnailScale(float scale) {
        // Any scale passes; Matisse throws IllegalArgumentException outside (0, 1].
        mIntent.putExtra(MatisseActivity.EXTRA_THUMBNAIL_SCALE, scale);
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        MatisseActivity.sImageEngine = imageEngine;
        return this;
    }

    public void forResult(int requestCode) {
        mActivity.startActivityForResult(mIntent, requestCode);
    }
}
