/*
 * Lets the user report a movie: it reads the movie id from the launching intent, maps the checked
 * radio button to a type code, and sends that code with the trimmed free text through
 * IvyServiceUtil.mediaReport. The view fields are filled from outside this class by
 * IllegalMediaActivity_ViewBinding, so they hold null until that binding has run. On success the
 * screen shows a confirmation and closes; on failure it shows and logs the error and stays open so
 * the user can retry.
 */
package com.qualaro.ivy.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.qualaro.ivy.R;
import com.qualaro.ivy.base.BaseActivity;
import com.qualaro.ivy.network.IvyServiceUtil;
import com.qualaro.ivy.network.OnRequestListener;
import com.qualaro.ivy.utils.KLog;
import com.qualaro.ivy.utils.UIUtils;

import java.util.List;

public class IllegalMediaActivity extends BaseActivity {
    @BindView(R.id.toolbar_media_report)
    Toolbar toolbarMediaReport;
    @BindView(R.id.radioButton_mediaReport_type_0)
    RadioButton radioButtonMediaReportType0;
    @BindView(R.id.radioButton_mediaReport_type_1)
    RadioButton radioButtonMediaReportType1;
    @BindView(R.id.radioButton_mediaReport_type_2)
    RadioButton radioButtonMediaReportType2;
    @BindView(R.id.radioButton_mediaReport_type_3)
    RadioButton radioButtonMediaReportType3;
    @BindView(R.id.radioButton_mediaReport_type_4)
    RadioButton radioButtonMediaReportType4;
    @BindView(R.id.radioButton_mediaReport_type_5)
    RadioButton radioButtonMediaReportType5;
    @BindView(R.id.radioGroup_media_report)
    RadioGroup radioGroupMediaReport;
    @BindView(R.id.editText_mediaReport_content)
    EditText editTextMediaReportContent;
    @BindView(R.id.button_mediaReport)
    Button buttonMediaReport;

    /**
     * Movie id taken from the intent; 0 means no id was supplied, and the click handler then
     * refuses to send anything.
     */
    private int mMovieId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_illegal_media);
        // A missing "movieId" extra yields the default 0.
        mMovieId = getIntent().getIntExtra("movieId", 0);
        // toolbarMediaReport must already be bound here, or this call throws NullPointerException.
        toolbarMediaReport.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @OnClick(R.id.button_mediaReport)
    public void onViewClicked(View view) {
        // Without a movie id the click is ignored silently, with no message to the user.
        if (mMovieId == 0) {
            return;
        }
        // The text may be empty after trimming and is still sent; only a type is required.
        String content = editTextMediaReportContent.getText().toString().trim();
        final String type;
        // Each button maps to its own index as a string, e.g. type_3 gives "3"; with nothing
        // checked the id is -1, which falls to default and aborts.
        switch (radioGroupMediaReport.getCheckedRadioButtonId()) {
            case R.id.radioButton_mediaReport_type_0:
                type = "0";
                break;
            case R.id.radioButton_mediaReport_type_1:
                type = "1";
                break;
            case R.id.radioButton_mediaReport_type_2:
                type = "2";
                break;
            case R.id.radioButton_mediaReport_type_3:
                type = "3";
                break;
            case R.id.radioButton_mediaReport_type_4:
                type = "4";
                break;
            case R.id.radioButton_mediaReport_type_5:
                type = "5";
                break;
            default:
                return;
        }

        // The int id is concatenated into its decimal text, e.g. 42 becomes "42".
        report(mMovieId + "", type, content);
    }

    private void report(String movieId, String type, String content) {
        IvyServiceUtil.mediaReport(new OnRequestListener<List<String>>() {
            @Override
            public void onResponse(List<String> response) {
                UIUtils.showShort("举报成功");
                // The activity closes only after a successful response.
                finish();
            }

            @Override
            public void onFailure(String error) {
                // On failure the screen stays open with its input intact.
                UIUtils.showShort(error);
                KLog.e("mediaReport onFailure: " + error);
            }
        }, movieId, type, content);
    }
}
