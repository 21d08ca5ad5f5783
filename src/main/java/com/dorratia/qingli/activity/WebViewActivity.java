/*
 * Shows either a web page or a piece of plain text inside a WebView that is created at runtime.
 * BaseActivity's onCreate calls initViews, which finds the title view and the container, then
 * initData, which reads shared text from a text/plain intent and then runs setupContent.
 * setupContent picks the title, configures the WebView, and loads the "url" extra; when that extra
 * is empty it loads the text wrapped by HtmlTemplate instead. The WebViewClient shows and hides
 * the progress bar, cancels loads on certificate errors and turns mailto links into a mail intent.
 * onNewIntent reloads only the text content, and startWebView builds the launching intent.
 */
package com.dorratia.qingli.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorratia.qingli.base.BaseActivity;
import com.dorratia.qingli.util.HtmlTemplate;
import com.dorratia.qingli.util.ToastUtils;
import com.laiba.oncome.R;

/**
 * HTML 显示 Activity
 */
public class WebViewActivity extends BaseActivity {
    /**
     * Set from EXTRA_SUBJECT by readIntentExtras, then overwritten in setupContent whenever a
     * "title" extra exists. When it ends up empty, content is shown as the title instead.
     */
    private String title;
    private String url;
    /**
     * Plain text from EXTRA_TEXT; it is only loaded when url is empty, or always after
     * onNewIntent.
     */
    private String content;

    private TextView titleView;
    private LinearLayout webContainer;
    /**
     * Created in setupContent, so it is null until initData has run; onBackPressed and
     * loadTextContent depend on it.
     */
    private WebView webView;
    private ProgressBar progressBar;

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView webView, String url) {
            // Hides the bar when a page finishes; onProgressChanged also hides it at 100.
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            // Shows the bar again for each new page, because onProgressChanged only updates the
            // value and never makes the bar visible.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // 证书校验失败时不继续加载
            sslErrorHandler.cancel();
        }

        // Newer WebView versions call the request-based overload and older ones call the String
        // overload. Both go through handleMailto so that mailto links are handled on either.
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
            Uri url = webResourceRequest.getUrl();
            // getUrl is checked for null before toString; any other URL falls through to the
            // default handling.
            if (url != null && handleMailto(url.toString())) {
                return true;
            }
            return super.shouldOverrideUrlLoading(webView, webResourceRequest);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            if (handleMailto(url)) {
                return true;
            }
            return super.shouldOverrideUrlLoading(webView, url);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.webview_activity;
    }

    /**
     * Only text/plain intents are read. For any other type, content and title keep their earlier
     * values, so onNewIntent then reloads the previous text.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if("text/plain".equals(intent.getType())) {
            content = intent.getStringExtra(Intent.EXTRA_TEXT);
            title = intent.getStringExtra(Intent.EXTRA_SUBJECT);
        }
    }

    private void setupContent() {
        webView = new WebView(getApplicationContext());
        webContainer.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Looked up here, before configureWebView installs the callbacks that use it.
        progressBar = findViewById(R.id.pbLoad);

        Intent intent = getIntent();
        // startWebView always puts "title", even when the value is null. The key is then present,
        // so hasExtra is true and title becomes null, falling back to content.
        if(intent.hasExtra("title")) {
            title = intent.getStringExtra("title");
        }
        // For example, title "" and content "hello" shows "hello". When both are empty, the view
        // shows empty text.
        titleView.setText(TextUtils.isEmpty(title) ? content : title);

        url = intent.getStringExtra("url");
        if(getSupportActionBar() != null) {
            getSupportActionBar().setTitle(TextUtils.isEmpty(title) ? content : title);
        }
        // Must run before the load so that the client, JavaScript and the other settings apply to
        // the first page.
        configureWebView();
        // A missing or empty url means the intent carried text, so the text is rendered as HTML.
        if(TextUtils.isEmpty(url)) {
            loadTextContent();
        } else {
            webView.loadUrl(url);
        }
    }

    private void configureWebView() {
        // 基础功能
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    // At 100 the bar is hidden. Below 100 only the value changes, and visibility
                    // stays whatever onPageStarted set.
                    if (newProgress == 100) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        progressBar.setProgress(newProgress);
                    }
                }

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    // The page title replaces the action bar title only when the activity was
                    // launched with source "source_news" and the title is non-empty. Otherwise the
                    // title from the intent stays.
                    if (TextUtils.equals("source_news", getIntent().getStringExtra("source"))) {
                        if (getSupportActionBar() != null && !TextUtils.isEmpty(title)) {
                            getSupportActionBar().setTitle(title);
                        }
                    }
                }
            });

        WebSettings webSetting = webView.getSettings();
        // 启用DOM储存
        webSetting.setDomStorageEnabled(true);
        // 启用数据库储存
        webSetting.setDatabaseEnabled(true);
        // 启用缓存储存
        webSetting.setAppCacheEnabled(true);
        // 启用地理定位
        webSetting.setGeolocationEnabled(true);
        // 允许保存表单数据
        webSetting.setSaveFormData(true);
        // 页面加载时请求初始焦点
        webSetting.setNeedInitialFocus(true);
        // 设置页面自适应屏幕
        webSetting.setUseWideViewPort(true);
        // 以概览模式加载页面
        webSetting.setLoadWithOverviewMode(true);
        // 设置布局算法为普通
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // 支持JavaScript
        webSetting.setJavaScriptEnabled(true);
        // 不支持多窗口，禁止JavaScript自动打开窗口
        webSetting.setSupportMultipleWindows(false);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(false);
        // 启用内容URL访问
        webSetting.setAllowContentAccess(true);
        // 启用文件访问
        webSetting.setAllowFileAccess(true);
        // 禁用文件URL访问JavaScript
        webSetting.setAllowFileAccessFromFileURLs(false);
        // 禁用文件URL访问跨域
        webSetting.setAllowUniversalAccessFromFileURLs(false);
        // 启用自动加载图片
        webSetting.setLoadsImagesAutomatically(true);
        // 不阻止网络图片加载
        webSetting.setBlockNetworkImage(false);
        // 不阻止网络资源加载
        webSetting.setBlockNetworkLoads(false);
        // 支持缩放
        webSetting.setSupportZoom(true);
        // 不使用内置缩放控制
        webSetting.setBuiltInZoomControls(false);
        // 显示系统缩放控制
        webSetting.setDisplayZoomControls(true);
        // UTF-8编码
        webSetting.setDefaultTextEncodingName("UTF-8");
        // WebView中文字默认大小
        webSetting.setDefaultFontSize(16);
        // WebView中文字默认固定大小
        webSetting.setDefaultFixedFontSize(16);
        // WebView中文字最小大小
        webSetting.setMinimumFontSize(8);
        // WebView中文字逻辑最小大小
        webSetting.setMinimumLogicalFontSize(8);
        // 文字缩放百分比
        webSetting.setTextZoom(100);

        // setMixedContentMode exists only from Lollipop, so older devices skip this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 不允许 Https 页面加载 Http 内容
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
    }

    /**
     * The HTML comes from HtmlTemplate with an empty first argument and the content. With a null
     * base URL, relative links in the text have no page to resolve against.
     */
    private void loadTextContent() {
        webView.loadDataWithBaseURL(null, HtmlTemplate.getInstance().buildHtml("", content), "text/html", "utf-8", null);
    }

    @Override
    protected void initData() {
        // The order matters: readIntentExtras runs first so that a "title" extra read in
        // setupContent can replace EXTRA_SUBJECT.
        readIntentExtras();
        setupContent();
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView history and only closes the activity when there is no page
        // left to go back to.
        if (webView.canGoBack()) {
            this.webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that readIntentExtras and the "source" check in
        // onReceivedTitle read the new one.
        setIntent(intent);
        readIntentExtras();
        // Always loads text, even if the new intent carries a url. The title view and the action
        // bar are not updated here.
        loadTextContent();
    }

    @Override
    protected void initViews() {
        webContainer = findViewById(R.id.webRoot);
        titleView = findViewById(R.id.tv_back);
        // The title view doubles as the back button.
        titleView.setOnClickListener(v -> finish());
    }

    /**
     * Returning true tells the WebView the URL was consumed, so it skips loading it. A mail link
     * opens the mail app with its address instead.
     */
    private boolean handleMailto(String url) {
        // Any mailto URL returns true, even when no address can be extracted, so the WebView never
        // loads it itself.
        if (url != null && url.startsWith("mailto:")) {
            String address = extractMailAddress(url);
            if (address != null) {
                try {
                    // Rebuilds a mailto URI from the extracted address. If no app can handle
                    // ACTION_SENDTO, a toast is shown instead of crashing.
                    startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address)));
                } catch (ActivityNotFoundException e) {
                    ToastUtils.show("没有可以发送邮件的应用");
                }
            }
            return true;
        }
        return false;
    }

    private String extractMailAddress(String url) {
        String[] split = url.split(":");
        if (split == null || split.length != 2) {
            return null;
        }
        return split[1];
    }

    /**
     * 启动 WebView Activity
     *
     * @param context 上下文
     * @param title   标题
     * @param url     网页地址链接
     */
    public static void startWebView(Context context, String title, String url) {
        // Passes a null source, so onReceivedTitle never changes the title for these launches.
        startWebView(context, title, url, null);
    }

    public static void startWebView(Context context, String title, String url, String source) {
        Intent intent = new Intent(context, WebViewActivity.class);
        // These extras are read by setupContent and onReceivedTitle. Null values are still stored
        // as keys.
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("source", source);
        context.startActivity(intent);
    }
}
