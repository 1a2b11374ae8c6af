/*
 * Drives a minimal BaseGSWebActivity subclass under Robolectric to check how the base activity
 * builds, loads and tears down its web page. open() starts the activity with an optional url
 * extra. webView() reaches the WebView, which sits inside a page container that the base class
 * adds as the first child of the subclass's box. back() sends a full back key press. The tests
 * read the WebView through its Robolectric shadow to check the loaded url, title and history
 * handling, the error view shown for a failing main-frame request, lifecycle forwarding, and
 * finishing when no url is given.
 */
package com.fenletix.web.common.base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenletix.web.GSWebModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseGSWebActivityTest {

    /**
     * Smallest concrete subclass: it supplies a FrameLayout as the parent for the page and records
     * in log every title the base class passes to setTitle, plus any callback output the test
     * appends, so the order of calls can be asserted.
     */
    public static class PageActivity extends BaseGSWebActivity {
        FrameLayout box;
        final List<String> log = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            box = new FrameLayout(this);
            setContentView(box);
        }

        @Override
        protected ViewGroup getGSWebParent() {
            return box;
        }

        @Override
        protected void setTitle(WebView view, String title) {
            log.add(title);
        }
    }

    /**
     * A null url leaves the url_key extra out entirely, which finishesWithoutUrl relies on;
     * setup() runs create, start, post-create, resume and visible before returning.
     */
    private static ActivityController<PageActivity> open(String url) {
        Intent intent = new Intent();
        if (url != null) {
            intent.putExtra("url_key", url);
        }
        return Robolectric.buildActivity(PageActivity.class, intent).setup();
    }

    private static WebView webView(PageActivity activity) {
        // Relies on the base class adding one container as box's first child, with the WebView as
        // that container's first child; the error view is added after the WebView, as
        // mainFrameErrorShowsErrorPageUntilNextLoad shows.
        return (WebView) ((ViewGroup) activity.box.getChildAt(0)).getChildAt(0);
    }

    /**
     * Both down and up are sent because an activity acts on the back key on key-up, after tracking
     * the matching key-down.
     */
    private static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void showsPageWithTitlesBackKeyAndLifecycle() {
        ActivityController<PageActivity> controller = open("https://example.com/a");
        PageActivity activity = controller.get();
        WebView web = webView(activity);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, ((View) web.getParent()).getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, ((View) web.getParent()).getLayoutParams().height);
        // The url from the intent extra has already been loaded during setup, before any test
        // step.
        assertEquals("https://example.com/a", shadow.getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // The activity's GSWeb is the same object the module singleton hands out, so module
        // callers reach this page.
        assertSame(activity.getGSWeb(), GSWebModule.getInstance().getGSWeb());

        web.getWebChromeClient().onReceivedTitle(web, "Page A");
        assertEquals(List.of("Page A"), activity.log);

        // With two history entries the first back press becomes goBack and the activity stays
        // open; after it the shadow reports no back history, so the second press finishes the
        // activity.
        shadow.pushEntryToHistory("https://example.com/a");
        shadow.pushEntryToHistory("https://example.com/b");
        back(activity);
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        back(activity);
        assertTrue(activity.isFinishing());

        GSWebModule.RequestPermissionCallback pending = new GSWebModule.RequestPermissionCallback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                activity.log.add("result " + requestCode + " " + resultCode);
            }

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                activity.log.add("permissions " + requestCode + " " + permissions[0] + " " + grantResults[0]);
            }

            @Override
            public void onDestory() {
                activity.log.add("destroyed");
            }
        };
        // The module holds a single callback slot that receives the activity's result, permission
        // and destroy calls; it is reset to null at the end because the singleton outlives this
        // test.
        GSWebModule.getInstance().setRequestPermissionCallback(pending);
        activity.startActivityForResult(new Intent("pick"), 7);
        // Delivers RESULT_OK, whose value is -1, for request 7; the base activity forwards it to
        // the pending callback, hence "result 7 -1" in the log.
        shadowOf(activity).receiveResult(new Intent("pick"), Activity.RESULT_OK, null);
        activity.onRequestPermissionsResult(8, new String[]{"android.permission.CAMERA"}, new int[]{0});

        // Destroy must reach both the WebView, which the shadow records, and the callback's
        // onDestory, which appends "destroyed" as the last log entry.
        controller.pause().stop().destroy();
        assertTrue(shadow.wasOnResumeCalled() && shadow.wasOnPauseCalled() && shadow.wasDestroyCalled());
        assertEquals(List.of("Page A", "result 7 -1", "permissions 8 android.permission.CAMERA 0", "destroyed"),
                activity.log);
        GSWebModule.getInstance().setRequestPermissionCallback(null);
    }

    @Test
    public void mainFrameErrorShowsErrorPageUntilNextLoad() {
        PageActivity activity = open("https://example.com/a").get();
        WebView web = webView(activity);
        // isForMainFrame returning true is what makes onReceivedError show the error page; the
        // other fields only complete the interface.
        WebResourceRequest request = new WebResourceRequest() {
            public android.net.Uri getUrl() { return android.net.Uri.parse("https://example.com/a"); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return java.util.Map.of(); }
        };
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };
        ViewGroup page = (ViewGroup) web.getParent();
        web.getWebViewClient().onReceivedError(web, request, error);
        // The error view is added to the WebView's container as a second child, after the WebView.
        assertEquals(2, page.getChildCount());
        View errorView = page.getChildAt(1);
        assertEquals("Page failed to load", ((TextView) errorView).getText().toString());
        assertEquals(View.VISIBLE, errorView.getVisibility());

        // A new page start sets the same error view to GONE.
        web.getWebViewClient().onPageStarted(web, "https://example.com/a", null);
        assertEquals(View.GONE, errorView.getVisibility());
    }

    @Test
    public void finishesWithoutUrl() {
        // Without the extra the activity finishes during setup and loads nothing, yet the WebView
        // is still created and attached, so webView() still finds it.
        PageActivity missing = open(null).get();
        assertTrue(missing.isFinishing());
        assertNull(shadowOf(webView(missing)).getLastLoadedUrl());
        // An empty url string is treated like a missing one.
        assertTrue(open("").get().isFinishing());
    }
}
