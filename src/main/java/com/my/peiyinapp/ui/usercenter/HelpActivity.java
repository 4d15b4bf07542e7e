/*
 * Opens a web page inside the app under a title bar. All the static launchers build the same
 * Intent carrying a title and a URL, and onCreate reads both back. It sets the title and loads the
 * URL into a WebView with JavaScript and DOM storage turned on. A plain WebViewClient keeps link
 * navigation inside the WebView. onBackPressed steps back through the page history before leaving,
 * and onDestroy releases the WebView.
 */
package com.my.peiyinapp.ui.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.my.peiyinapp.R;

/**
 * Shows a web page (terms, privacy policy, agreements) under a title bar. Links open inside the
 * page; back goes back in the page history first.
 */
public class HelpActivity extends AppCompatActivity {

    /**
     * Intent extra keys that openWebPage writes and onCreate reads back, so the two must stay in
     * step.
     */
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_URL = "url";

    private WebView webView;

    public static void openWebPage(Context context, String title, String url) {
        Intent intent = new Intent(context, HelpActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        // Starting an activity from a context that is not an Activity, such as the application
        // context, needs FLAG_ACTIVITY_NEW_TASK, because there is no task for the new screen to
        // join.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * start, open, openWebView and openUrl all forward unchanged to openWebPage.
     */
    public static void start(Context context, String title, String url) {
        openWebPage(context, title, url);
    }

    public static void open(Context context, String title, String url) {
        openWebPage(context, title, url);
    }

    public static void openWebView(Context context, String title, String url) {
        openWebPage(context, title, url);
    }

    public static void openUrl(Context context, String title, String url) {
        openWebPage(context, title, url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        ((TextView) findViewById(R.id.m_title_tv)).setText(getIntent().getStringExtra(EXTRA_TITLE));
        findViewById(R.id.m_back_iv).setOnClickListener(v -> finish());
        webView = findViewById(R.id.m_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra(EXTRA_URL);
        // With no URL extra the WebView stays blank and only the title is shown.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first pops the WebView's own history; the activity closes only when there is no
        // earlier page.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Destroying the WebView frees its rendering resources; it must not be used after this
        // call.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
