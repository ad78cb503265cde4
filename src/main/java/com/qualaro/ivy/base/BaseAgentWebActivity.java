package com.qualaro.ivy.base;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qualaro.ivy.R;
import com.qualaro.ivy.network.RetrofitClient;

/**
 * Web page screen: after setContentView it puts a WebView into getAgentWebParent() and loads
 * getUrl(). Back goes back in the page history first.
 */
public abstract class BaseAgentWebActivity extends BaseActivity {

    private WebView mWebView;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        buildWebView();
    }

    private void buildWebView() {
        mWebView = new WebView(this);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Links open inside this screen rather than in a browser.
        mWebView.setWebViewClient(new WebViewClient());
        getAgentWebParent().addView(mWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        String url = getUrl();
        if (!TextUtils.isEmpty(url)) {
            // A page of the API server (e.g. agreement_url) is loaded from the server the api_base_url setting names.
            String base = getString(R.string.api_base_url);
            if (url.startsWith(base)) {
                url = RetrofitClient.getBaseUrl() + url.substring(base.length());
            }
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        if (mWebView != null) {
            mWebView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
            }
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    @NonNull
    protected abstract ViewGroup getAgentWebParent();

    @Nullable
    protected abstract String getUrl();
}
