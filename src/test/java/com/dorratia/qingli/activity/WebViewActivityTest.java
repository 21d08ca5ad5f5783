/*
 * Robolectric tests for WebViewActivity opened two ways: through startWebView with a title and
 * URL, or as the target of a shared plain-text ACTION_SEND. For a share, the text becomes the page
 * body, and the subject, or failing that the text itself, becomes the title. Both routes set the
 * title label and load content into a WebView held as the first child of webRoot. The back key
 * walks the WebView history before finishing.
 */
package com.dorratia.qingli.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.laiba.oncome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    private static WebView webView(WebViewActivity activity) {
        return (WebView) ((ViewGroup) activity.findViewById(R.id.webRoot)).getChildAt(0);
    }

    private static String title(WebViewActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_back)).getText().toString();
    }

    private static Intent share(String text, String subject) {
        return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text).putExtra(Intent.EXTRA_SUBJECT, subject);
    }

    @Test
    public void urlPageShowsTitleLoadsUrlAndBackWalksHistory() {
        // startWebView only builds and starts an intent from the caller, and that intent is then
        // replayed to build the activity.
        Activity caller = Robolectric.buildActivity(Activity.class).get();
        WebViewActivity.startWebView(caller, "帮助", "file:///android_asset/help.html");
        Intent intent = shadowOf(caller).getNextStartedActivity();
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("帮助", title(activity));
        WebView web = webView(activity);
        assertEquals("file:///android_asset/help.html", shadowOf(web).getLastLoadedUrl());
        // Mixed content is never allowed, and mailto links are intercepted: the client returns
        // true and starts ACTION_SENDTO with the same address.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:help@example.com"));
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:help@example.com", mail.getDataString());

        // Back goes back in the WebView while history exists, counted once here, and finishes the
        // activity only when no history is left.
        shadowOf(web).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowOf(web).setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sharedTextBuildsThePageAndANewShareReloads() {
        Intent first = share("第一段", "笔记");
        // The manifest's intent filter makes WebViewActivity the resolver for shared plain text.
        assertEquals(WebViewActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(first, 0).get(0).activityInfo.name);
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, first).setup();
        WebViewActivity activity = controller.get();
        assertEquals("笔记", title(activity));
        assertTrue(shadowOf(webView(activity)).getLastLoadDataWithBaseURL().data.contains("<body>第一段</body>"));

        // A new share delivered to the running activity reloads the page with the new text.
        controller.newIntent(share("第二段", null));
        assertTrue(shadowOf(webView(activity)).getLastLoadDataWithBaseURL().data.contains("<body>第二段</body>"));

        // Without a subject, the shared text also becomes the title.
        WebViewActivity untitled = Robolectric.buildActivity(WebViewActivity.class, share("第三段", null)).setup().get();
        assertEquals("第三段", title(untitled));
    }
}
