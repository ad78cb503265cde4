/*
 * Opens the user-agreement screen the way other screens start it and checks three things. It
 * checks that its WebView was asked to load the server's agreement.html, that the page actually
 * served there contains the agreement title, and that the toolbar's back arrow finishes the
 * screen.
 */
package com.qualaro.ivy.ui.activity;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.qualaro.ivy.Host;
import com.qualaro.ivy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import ivyserver.IvyServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserProtocolActivityTest {

    @Test
    public void agreementPageLoadsFromTheServerAndTheArrowGoesBack() throws Exception {
        IvyServer server = Host.start();
        // as LoginActivity and SettingActivity start it
        Intent intent = new Intent(Host.app(), UserProtocolActivity.class)
                .putExtra("url", Host.app().getString(R.string.agreement_url));
        // The url extra comes from the agreement_url string resource; the assertion below expects
        // it to point at the test server.
        UserProtocolActivity protocol = Host.launch(intent);
        ViewGroup container = protocol.findViewById(R.id.web_linearLayout_container);
        // The WebView is the first child of the container layout.
        WebView web = (WebView) container.getChildAt(0);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(server.baseUrl() + "agreement.html", url);
        // Robolectric's WebView records the URL but renders nothing, so the page is fetched over
        // HTTP to check its content.
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, page.getResponseCode());
        try (InputStream body = page.getInputStream()) {
            assertTrue(new String(body.readAllBytes(), StandardCharsets.UTF_8).contains("微影用户协议"));
        }
        Toolbar toolbar = protocol.findViewById(R.id.toolbar_user_protocol);
        // The toolbar's navigation arrow is an ImageButton child, so every ImageButton found is
        // clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton) {
                child.performClick();
            }
        }
        assertTrue(protocol.isFinishing());
    }
}
