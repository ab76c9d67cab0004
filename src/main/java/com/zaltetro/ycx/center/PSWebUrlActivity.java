/*
 * Shows a URL in a WebView under an EaseTitleBar. The static starters put the title and url in the
 * intent. onCreate takes the statistics flag from the static type field and clears it, marks the
 * result OK and sets up the views. The bar shows the given title, or the page's own title when
 * none was given.
 */
package com.zaltetro.ycx.center;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jaltatia.mobile.leviathan.activity.BaseActivity;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectLayout;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectView;
import com.jaltatia.mobile.leviathan.widget.EaseTitleBar;
import com.zaltetro.ycx.R;

/**
 * 网页界面：在标题下显示一个网址的页面
 */
@InjectLayout(id = R.layout.activity_web_url)
public class PSWebUrlActivity extends BaseActivity {

    /**
     * Intent extra keys shared by the starters and initViews.
     */
    private static final String KEY_TITLE = "title";
    private static final String KEY_URL = "url";

    /**
     * Where the next page is opened from ("banner", "CommonProblems", "ADFileName"), set by the
     * caller just before it starts the page. The page takes it as its statistics flag and clears it.
     */
    public static String type;

    @InjectView(id = R.id.web_url_title_bar)
    EaseTitleBar webTitleBar;
    @InjectView(id = R.id.web_url_view)
    WebView webView;

    /**
     * This page's copy of type, read once in onCreate, so a later caller setting type does not
     * change it.
     */
    private String pageType;

    /**
     * The page's own title is shown. From a context that is not an Activity (a receiver) the page
     * starts in a new task.
     */
    public static void actionStartWebUrl(Context context, String url) {
        actionStartWebUrl(context, null, url);
    }

    public static void actionStartWebUrl(Context context, String title, String url) {
        Intent intent = new Intent(context, PSWebUrlActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_URL, url);
        // startActivity from a context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK, or
        // Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The page returns RESULT_OK when it closes, so the caller knows it has been read.
     */
    public static void actionStartWebUrl(Activity activity, String title, String url, int requestCode) {
        Intent intent = new Intent(activity, PSWebUrlActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_URL, url);
        // Unlike the Context form, no new-task flag is added, since this form always starts from
        // an Activity.
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageType = type;
        // Clearing it means a page started later without setting type gets no leftover flag.
        type = null;
        // Set before anything else, so every way of closing, the title bar's back area or system
        // Back, returns RESULT_OK.
        setResult(RESULT_OK);
        initViews();
    }

    private void initViews() {
        webTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Final so the chrome client below can check whether a title was given.
        final String title = getIntent().getStringExtra(KEY_TITLE);
        if (!TextUtils.isEmpty(title)) {
            webTitleBar.setTitle(title);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this page rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // A given title always wins; the page's title replaces the bar's text only when
                // none was passed, and may change again as the page navigates.
                if (TextUtils.isEmpty(title) && pageTitle != null) {
                    webTitleBar.setTitle(pageTitle);
                }
            }
        });
        String url = getIntent().getStringExtra(KEY_URL);
        // An empty or missing url leaves the WebView blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public String getPageUmengFlag() {
        // The flag taken from type in onCreate; null when the caller set none.
        return pageType;
    }
}
