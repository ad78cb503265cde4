/*
 * Checks the profile-background picker. A new user opens BackgroundEditActivity, whose list holds
 * three choices, and taps the second. The test then expects the success toast, the screen
 * finishing, and the server's userHomePage reporting the new image. The server is asked directly
 * with the session's ticket and uid, so the result does not depend on any screen refreshing.
 */
package com.qualaro.ivy.ui.activity;

import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.qualaro.ivy.Host;
import com.qualaro.ivy.R;
import com.qualaro.ivy.TestLogin;
import com.qualaro.ivy.manager.UserInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ivyserver.IvyServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BackgroundEditActivityTest {

    @Test
    public void picksAProfileBackground() {
        IvyServer server = Host.start();
        TestLogin.newUser();
        BackgroundEditActivity activity = Robolectric.buildActivity(BackgroundEditActivity.class).setup().get();
        // Gives the list time to load its choices from the server before they are counted.
        Host.idle(1000);
        RecyclerView list = activity.findViewById(R.id.recyclerView_user_bg_edit);
        assertEquals(3, list.getAdapter().getItemCount());
        // Position 1 is the second choice, which the final check expects to be stored as bg2.png.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Host.idle(800);
        assertEquals("背景更换成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // Reads the stored background straight from the server, from the data.background.img field
        // of the reply.
        String me = server.call("userHomePage", UserInfoManager.getTicket(), "user_id", String.valueOf(UserInfoManager.getUid()));
        String img = new JsonParser().parse(me).getAsJsonObject().getAsJsonObject("data").getAsJsonObject("background")
                .get("img").getAsString();
        assertTrue(img, img.endsWith("media/bg2.png"));
    }
}
