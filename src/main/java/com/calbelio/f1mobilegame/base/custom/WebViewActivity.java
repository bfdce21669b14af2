package com.calbelio.f1mobilegame.base.custom;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calbelio.f1mobilegame.R;
import com.calbelio.f1mobilegame.base.SimpleActivity;

/**
 * 网页页面: shows the "title" extra in the title bar and loads the "url" extra.
 */
public class WebViewActivity extends SimpleActivity {

    private WebView wv_view;

    @Override
    protected int bindLayout() {
        return R.layout.activity_webview_layout;
    }

    @Override
    protected void bindSubView() {
        wv_view = findViewById(R.id.wv_view);
    }

    @Override
    protected void initView() {
        titleBar_title_tv.setText(getIntent().getStringExtra("title"));
        WebSettings webSettings = wv_view.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Links open inside this page, not in an outside browser.
        wv_view.setWebViewClient(new WebViewClient());
        wv_view.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // Back steps through the pages opened here before it leaves.
        if (wv_view.canGoBack()) {
            wv_view.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
    }
}
