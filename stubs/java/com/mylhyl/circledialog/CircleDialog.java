// Stand-in for CircleDialog's CircleDialog.Builder: builds a DialogFragment holding an android.app.AlertDialog with
// a title, a text, a list of items, or a progress line, plus positive / negative buttons (BUTTON_POSITIVE /
// BUTTON_NEGATIVE) that run their listener and close the dialog. show() returns the shown DialogFragment.
package com.mylhyl.circledialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class CircleDialog {

    public static class Builder {
        private FragmentActivity mActivity;
        private String mTitle;
        private String mText;
        private String[] mItems;
        private AdapterView.OnItemClickListener mItemListener;
        private boolean mItemsManualClose;
        private String mProgressText;
        private int mProgressStyle = -1;
        private float mWidth;
        private String mPositiveText;
        private View.OnClickListener mPositiveListener;
        private String mNegativeText;
        private View.OnClickListener mNegativeListener;
        private DialogInterface.OnCancelListener mCancelListener;
        private boolean mCancelable = true;
        private boolean mCanceledOnTouchOutside = true;

        public Builder() {
        }

        public Builder(FragmentActivity activity) {
            mActivity = activity;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setText(String text) {
            mText = text;
            return this;
        }

        public Builder setItems(String[] items, AdapterView.OnItemClickListener listener) {
            mItems = items;
            mItemListener = listener;
            return this;
        }

        /** false: a tap on an item also closes the dialog. */
        public Builder setItemsManualClose(boolean manualClose) {
            mItemsManualClose = manualClose;
            return this;
        }

        public Builder setProgressText(String text) {
            mProgressText = text;
            return this;
        }

        /** 0: horizontal bar, 1: spinner. */
        public Builder setProgressStyle(int style) {
            mProgressStyle = style;
            return this;
        }

        /** Dialog width as a fraction of the screen width. */
        public Builder setWidth(float width) {
            mWidth = width;
            return this;
        }

        public Builder setPositive(String text, View.OnClickListener listener) {
            mPositiveText = text;
            mPositiveListener = listener;
            return this;
        }

        public Builder setNegative(String text, View.OnClickListener listener) {
            mNegativeText = text;
            mNegativeListener = listener;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            mCancelListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            mCanceledOnTouchOutside = cancel;
            return this;
        }

        public DialogFragment show(FragmentManager manager) {
            CircleDialogFragment fragment = new CircleDialogFragment();
            fragment.mBuilder = this;
            fragment.setCancelable(mCancelable);
            fragment.show(manager, "circleDialog");
            return fragment;
        }

        public DialogFragment show() {
            return show(mActivity.getSupportFragmentManager());
        }
    }

    public static class CircleDialogFragment extends DialogFragment {
        Builder mBuilder;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (mBuilder == null) {
                // Recreated by the system without its builder: nothing to show.
                dismissAllowingStateLoss();
            }
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Builder b = mBuilder != null ? mBuilder : new Builder();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            if (b.mTitle != null) {
                builder.setTitle(b.mTitle);
            }
            if (b.mText != null) {
                builder.setMessage(b.mText);
            }
            if (b.mItems != null) {
                builder.setView(createItems(b));
            } else if (b.mProgressText != null || b.mProgressStyle >= 0) {
                builder.setView(createProgress(b));
            }
            if (b.mPositiveText != null) {
                builder.setPositiveButton(b.mPositiveText, buttonListener(b.mPositiveListener));
            }
            if (b.mNegativeText != null) {
                builder.setNegativeButton(b.mNegativeText, buttonListener(b.mNegativeListener));
            }
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(b.mCanceledOnTouchOutside);
            return dialog;
        }

        private DialogInterface.OnClickListener buttonListener(final View.OnClickListener listener) {
            return new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The AlertDialog closes itself after a button click.
                    if (listener != null) {
                        listener.onClick(((AlertDialog) dialog).getButton(which));
                    }
                }
            };
        }

        private View createItems(final Builder b) {
            ListView list = new ListView(getActivity());
            list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, b.mItems));
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (!b.mItemsManualClose) {
                        dismissAllowingStateLoss();
                    }
                    if (b.mItemListener != null) {
                        b.mItemListener.onItemClick(parent, view, position, id);
                    }
                }
            });
            return list;
        }

        private View createProgress(Builder b) {
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
            LinearLayout layout = new LinearLayout(getActivity());
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            layout.setPadding(pad, pad, pad, pad);
            ProgressBar bar = b.mProgressStyle == 0
                    ? new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleHorizontal)
                    : new ProgressBar(getActivity());
            bar.setIndeterminate(true);
            layout.addView(bar, new LinearLayout.LayoutParams(b.mProgressStyle == 0
                    ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            if (b.mProgressText != null) {
                TextView text = new TextView(getActivity());
                text.setText(b.mProgressText);
                text.setGravity(Gravity.CENTER);
                text.setPadding(0, pad / 2, 0, 0);
                layout.addView(text);
            }
            return layout;
        }

        @Override
        public void onStart() {
            super.onStart();
            Window window = getDialog() != null ? getDialog().getWindow() : null;
            if (mBuilder != null && mBuilder.mWidth > 0 && window != null) {
                int width = (int) (getResources().getDisplayMetrics().widthPixels * mBuilder.mWidth);
                window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            if (mBuilder != null && mBuilder.mCancelListener != null) {
                mBuilder.mCancelListener.onCancel(dialog);
            }
        }
    }
}
