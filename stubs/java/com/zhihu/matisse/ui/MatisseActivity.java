// Stand-in for Matisse's MatisseActivity: lists the images or videos of the requested MIME types found through
// MediaStore (newest first, with thumbnails). With maxSelectable 1 a tap returns that item; otherwise taps toggle
// items up to the maximum and the button returns them. The result intent holds the chosen content Uris.
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zhihu.matisse.engine.ImageEngine;

import java.util.ArrayList;
import java.util.List;

public class MatisseActivity extends Activity {

    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    public static final String EXTRA_MIME_TYPES = "extra_mime_types";
    public static final String EXTRA_COUNTABLE = "extra_countable";
    public static final String EXTRA_MAX_SELECTABLE = "extra_max_selectable";
    public static final String EXTRA_THEME = "extra_theme";
    public static final String EXTRA_GRID_SIZE = "extra_grid_size";
    public static final String EXTRA_ORIENTATION = "extra_orientation";
    public static final String EXTRA_THUMBNAIL_SCALE = "extra_thumbnail_scale";

    public static ImageEngine sImageEngine;

    private final List<Uri> mUris = new ArrayList<>();
    private final List<String> mNames = new ArrayList<>();
    private final ArrayList<Uri> mSelected = new ArrayList<>();
    private int mMaxSelectable;
    private boolean mCountable;
    private int mThumbSize;
    private BaseAdapter mAdapter;
    private Button mConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        int theme = intent.getIntExtra(EXTRA_THEME, 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        setRequestedOrientation(intent.getIntExtra(EXTRA_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED));
        mMaxSelectable = Math.max(1, intent.getIntExtra(EXTRA_MAX_SELECTABLE, 1));
        mCountable = intent.getBooleanExtra(EXTRA_COUNTABLE, false);
        // Here the expected grid size only sets the edge of each row's thumbnail, while Matisse
        // uses it to work out how many columns its grid has.
        int gridSize = intent.getIntExtra(EXTRA_GRID_SIZE, 0);
        if (gridSize <= 0) {
            gridSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, getResources().getDisplayMetrics());
        }
        mThumbSize = (int) (gridSize * intent.getFloatExtra(EXTRA_THUMBNAIL_SCALE, 1f));
        String[] mimeTypes = intent.getStringArrayExtra(EXTRA_MIME_TYPES);
        loadMedia(mimeTypes != null ? mimeTypes : new String[0]);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(this);
        TextView empty = new TextView(this);
        empty.setText("没有找到可选的文件");
        empty.setGravity(Gravity.CENTER);
        root.addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        list.setEmptyView(empty);
        mConfirm = new Button(this);
        mConfirm.setVisibility(mMaxSelectable > 1 ? View.VISIBLE : View.GONE);
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(mSelected);
            }
        });
        root.addView(mConfirm);
        setContentView(root);

        mAdapter = new MediaAdapter();
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Uri uri = mUris.get(position);
                if (mMaxSelectable == 1) {
                    ArrayList<Uri> one = new ArrayList<>();
                    one.add(uri);
                    finishWith(one);
                    return;
                }
                if (!mSelected.remove(uri) && mSelected.size() < mMaxSelectable) {
                    mSelected.add(uri);
                }
                updateConfirm();
                mAdapter.notifyDataSetChanged();
            }
        });
        updateConfirm();
    }

    private void updateConfirm() {
        mConfirm.setText("使用(" + mSelected.size() + "/" + mMaxSelectable + ")");
        mConfirm.setEnabled(!mSelected.isEmpty());
    }

    private void loadMedia(String[] mimeTypes) {
        boolean images = true;
        boolean videos = true;
        StringBuilder selection = new StringBuilder(MediaStore.MediaColumns.MIME_TYPE + " IN (");
        for (int i = 0; i < mimeTypes.length; i++) {
            selection.append(i == 0 ? "?" : ",?");
            images &= mimeTypes[i].startsWith("image/");
            videos &= mimeTypes[i].startsWith("video/");
        }
        selection.append(')');
        Uri collection = images ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                : videos ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Files.getContentUri("external");
        String[] projection = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE};
        Cursor cursor = getContentResolver().query(collection, projection, selection.toString(), mimeTypes,
                MediaStore.MediaColumns.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                String mime = cursor.getString(2);
                Uri base = mime != null && mime.startsWith("video/")
                        ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                mUris.add(ContentUris.withAppendedId(base, id));
                mNames.add(cursor.getString(1));
            }
        } finally {
            cursor.close();
        }
    }

    private void finishWith(ArrayList<Uri> uris) {
        Intent data = new Intent();
        data.putParcelableArrayListExtra(EXTRA_RESULT_SELECTION, uris);
        setResult(RESULT_OK, data);
        finish();
    }

    private class MediaAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mUris.size();
        }

        @Override
        public Object getItem(int position) {
            return mUris.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                row = new LinearLayout(MatisseActivity.this);
                row.setGravity(Gravity.CENTER_VERTICAL);
                ImageView thumb = new ImageView(MatisseActivity.this);
                thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                row.addView(thumb, new LinearLayout.LayoutParams(mThumbSize, mThumbSize));
                TextView name = new TextView(MatisseActivity.this);
                name.setPadding(mThumbSize / 8, 0, 0, 0);
                row.addView(name);
            }
            Uri uri = mUris.get(position);
            if (sImageEngine != null) {
                sImageEngine.loadThumbnail(MatisseActivity.this, mThumbSize, (ImageView) row.getChildAt(0), uri);
            }
            int order = mSelected.indexOf(uri);
            String mark = order < 0 ? "" : mCountable ? "  (" + (order + 1) + ")" : "  ✓";
            ((TextView) row.getChildAt(1)).setText(mNames.get(position) + mark);
            return row;
        }
    }
}
