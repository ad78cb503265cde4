/*
 * Drives the movie report screen, opened with a movieId extra, against the test server. A reason
 * picked by radio button, plus optional text, is sent when the report button is tapped. The
 * controller is kept so tearDown can pause, stop and destroy the screen; a test that opens a
 * second screen destroys the first itself before open replaces the field.
 */
package com.qualaro.ivy.ui.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import com.qualaro.ivy.Host;
import com.qualaro.ivy.R;
import com.qualaro.ivy.TestLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class IllegalMediaActivityTest {

    /**
     * Held for tearDown, which destroys whichever screen open built last.
     */
    private ActivityController<IllegalMediaActivity> controller;
    private IllegalMediaActivity report;

    @Before
    public void setUp() {
        Host.start();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private void open(int movieId) {
        Intent intent = new Intent(Host.app(), IllegalMediaActivity.class).putExtra("movieId", movieId);
        controller = Robolectric.buildActivity(IllegalMediaActivity.class, intent).setup();
        report = controller.get();
    }

    private void submit() {
        report.findViewById(R.id.button_mediaReport).performClick();
        // The 300 ms idle lets the server's answer and its toast arrive before the test asserts.
        Host.idle(300);
    }

    @Test
    public void reportSendsTheReasonAndClosesTheScreen() {
        TestLogin.newUser();
        open(3);
        ((RadioButton) report.findViewById(R.id.radioButton_mediaReport_type_4)).setChecked(true);
        ((EditText) report.findViewById(R.id.editText_mediaReport_content)).setText("搬运了别人的视频");
        submit();
        MovieUsers.toast("举报成功");
        assertTrue(report.isFinishing());
    }

    @Test
    public void noReasonOrNoMovieDoesNothingAndTheServerWantsALogin() {
        open(3);
        // With no radio button checked, submitting shows no toast at all, so nothing was sent.
        submit();
        assertEquals(0, ShadowToast.shownToastCount());
        ((RadioButton) report.findViewById(R.id.radioButton_mediaReport_type_0)).setChecked(true);
        // A reason but no login: the refusal shows as a toast and the screen stays open.
        submit();
        MovieUsers.toast("请先登录");
        assertFalse(report.isFinishing());
        controller.pause().stop().destroy();
        TestLogin.newUser();
        // Logged in but with movieId 0: submitting adds no toast, so the count stays at the single
        // one from before.
        open(0);
        ((RadioButton) report.findViewById(R.id.radioButton_mediaReport_type_0)).setChecked(true);
        submit();
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(report.isFinishing());
    }
}
