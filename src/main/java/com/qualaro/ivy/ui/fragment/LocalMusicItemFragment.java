/*
 * Shows the device's .mp3 files in a vertical list with dividers, found by a storage scan through
 * the FileScanner singleton. Once the activity exists, the fragment asks for the storage
 * permissions in IvyConstants.PERMISSIONS_SD if any are missing, then either starts a scan or, if
 * the static list already holds files, binds them at once. A scan shows the refresh spinner,
 * appends every file found to the shared static list when it ends, and calls success on this
 * fragment, which stops and disables the spinner and binds a fresh adapter on the UI thread. A
 * grant for request 15662 calls loadData again.
 */
package com.qualaro.ivy.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.werb.permissionschecker.PermissionChecker;
import com.qualaro.ivy.R;
import com.qualaro.ivy.app.IvyConstants;
import com.qualaro.ivy.base.BaseFragment;
import com.qualaro.ivy.ui.activity.CameraActivity2;
import com.qualaro.ivy.ui.adapter.LocalMusicAdapter;
import com.qualaro.ivy.utils.KLog;

import io.haydar.filescanner.FileInfo;
import io.haydar.filescanner.FileScanner;

import java.util.ArrayList;
import java.util.List;

public class LocalMusicItemFragment extends BaseFragment implements CameraActivity2.OnSuccess {

    /**
     * Static, so the list is shared by every instance of this fragment; each initViews call
     * replaces it with a new empty list.
     */
    private static List<FileInfo> data = new ArrayList<>();
    private RecyclerView recyclerView;
    private LocalMusicAdapter localAdapter;
    private PermissionChecker mPermissionChecker;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Handed to each adapter as it is built, so a value set through setType shows only in the next
     * adapter, not in one already bound.
     */
    private int mType;
    private DialogFragment dialogFragment;

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.viewpager_item, container, false);
        recyclerView = contentView.findViewById(R.id.viewPager_item_recyView);
        mSwipeRefreshLayout = contentView.findViewById(R.id.srl_item_refresh);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerItemDecoration divider = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(getActivity().getResources().getDrawable(R.drawable.custom_divider));
        recyclerView.addItemDecoration(divider);
        data = new ArrayList<>();
        mPermissionChecker = new PermissionChecker(getActivity());
        return contentView;
    }

    @Override
    protected void setDefaultFragmentTitle(String title) {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        KLog.e("onActivityCreated", "onActivityCreated");
        // The permission request does not stop the code below, so a scan may start here while the
        // request is still pending.
        if (mPermissionChecker.isLackPermissions(IvyConstants.PERMISSIONS_SD)) {
            mPermissionChecker.requestPermissions(15662);
        }
        // An empty list means nothing has been scanned into it since it was last replaced, so a
        // scan is started; otherwise the files already held are shown without scanning.
        if (data == null || data.size() == 0) {
            loadData(getActivity(), this);
        } else {
            localAdapter = new LocalMusicAdapter(data);
            localAdapter.setType(mType);
            recyclerView.setAdapter(localAdapter);
            localAdapter.notifyDataSetChanged();
        }
    }

    public void loadData(final Context context, final CameraActivity2.OnSuccess success) {
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_main_red));
        // The spinner stays on until success turns it off; a scan that never reaches onScanEnd
        // leaves it running.
        mSwipeRefreshLayout.setRefreshing(true);
        requestLocalMusic(context, success);
    }

    // Scans storage for .mp3 files and collects them into the shared list
    private void requestLocalMusic(final Context context, final CameraActivity2.OnSuccess success) {
        // Clears the singleton before setting the type filter and starting, and the same context
        // is used for every getInstance call here.
        FileScanner.getInstance(context).clear();
        FileScanner.getInstance(context).setType(".mp3").start(
                new FileScanner.ScannerListener() {
                    @Override
                    public void onScanBegin() {
                        KLog.e("onScanBegin", "onScanBegin");
                    }

                    @Override
                    public void onScanning(String directory, int number) {
                    }

                    @Override
                    public void onScanningFiles(FileInfo info, int number) {
                    }

                    @Override
                    public void onScanEnd() {
                        // Files are added to the list rather than replacing it, so each finished
                        // scan appends everything getAllFiles returns to what the list already
                        // holds.
                        for (FileInfo info : FileScanner.getInstance(context).getAllFiles()) {
                            KLog.e(info.toString());
                            data.add(info);
                        }
                        // The callback is optional; with null, files are still collected but
                        // nothing is shown.
                        if (success != null) {
                            success.success();
                        }
                    }
                }
        );
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the code passed to requestPermissions in onActivityCreated is handled; a grant
        // starts a scan, and a refusal shows the checker's dialog instead.
        if (requestCode == 15662) {
            if (mPermissionChecker.hasAllPermissionsGranted(grantResults)) {
                loadData(getActivity(), this);
            } else {
                mPermissionChecker.showDialog();
            }
        }
    }

    public void setType(int type) {
        this.mType = type;
    }

    @Override
    public void success() {
        // View and adapter work is posted to the UI thread, whatever thread delivers the callback.
        // A scan that ends after the screen was left has no activity to show its list in.
        final Activity activity = getActivity();
        // getActivity gives null once the fragment is detached, and the UI work below needs an
        // activity to post to.
        if (activity == null) {
            return;
        }
        // The extra thread only posts the Runnable, so the views and adapter are touched on the UI
        // thread alone.
        new Thread() {
            @Override
            public void run() {
                super.run();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mSwipeRefreshLayout != null) {
                            mSwipeRefreshLayout.setRefreshing(false);
                            mSwipeRefreshLayout.setEnabled(false);
                        }
                        // A new adapter over the shared list is built on each success rather than
                        // notifying the old one, so mType is applied again.
                        localAdapter = new LocalMusicAdapter(data);
                        localAdapter.setType(mType);
                        recyclerView.setAdapter(localAdapter);
                        localAdapter.notifyDataSetChanged();
                    }
                });
            }
        }.start();
    }

    @Override
    public void onDestroy() {
        // Turns the spinner off before the fragment is torn down, in case a scan is still running.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        super.onDestroy();
    }
}
