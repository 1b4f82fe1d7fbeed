/*
 * Opens AnnouncementDialog and AntiAddictionDialog on a Robolectric activity and checks them
 * through their views, looked up by resource name with MappingDerUtil.getResource. The
 * announcement must stay hidden without an article, render the article into its WebView, and close
 * only through its close button. The anti-addiction dialog must load its page from the running
 * server, always close on confirm, and fire the callback only when MemoryCache says play is not
 * allowed.
 */
package com.drametor.gamesdk.module.account.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import com.drametor.gamesdk.SdkTestSupport;
import com.drametor.gamesdk.common.bean.ArticleDataBean;
import com.drametor.gamesdk.common.cache.MemoryCache;
import com.drametor.gamesdk.common.callback.ViewOnClickCallback;
import com.drametor.gamesdk.common.utils.MappingDerUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class AccountDialogsTest {

    /**
     * Built with setup(), so the activity is created, started and resumed before any dialog is
     * opened on it.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * The cast is unchecked: the caller's variable type picks V, and a wrong type fails with
     * ClassCastException where the result is assigned.
     */
    private <V> V view(android.app.Dialog dialog, String id) {
        return (V) dialog.findViewById(MappingDerUtil.getResource(activity, "id", id));
    }

    private static ArticleDataBean article(String title, String body) {
        ArticleDataBean article = new ArticleDataBean();
        article.setTitle(title);
        article.setBody(body);
        return article;
    }

    @Test
    @Config(qualifiers = "land")
    public void announcementShowsTheArticleAndClosesOnlyByItsButton() {
        AnnouncementDialog dialog = new AnnouncementDialog(activity, activity,
                MappingDerUtil.getResource(activity, "style", "yw_common_dialog"));
        // A null article shows nothing.
        dialog.show(null);
        assertFalse(dialog.isShowing());

        dialog.show(article("公告", "<p>停服维护</p>"));
        assertEquals("公\n告", this.<TextView>view(dialog, "title_bar_view").getText().toString());
        WebView webView = view(dialog, "wv");
        // A body fragment is wrapped in a full page whose title is the article title; a body that
        // is already a whole document is loaded unchanged.
        String page = shadowOf(webView).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("<title>公告</title>") && page.contains("<body><p>停服维护</p></body>"));

        String whole = "<!DOCTYPE html><html><body>整页</body></html>";
        dialog.show(article("页", whole));
        assertEquals(whole, shadowOf(webView).getLastLoadDataWithBaseURL().data);

        // Back does not dismiss the announcement; only iv_close does.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        this.<android.view.View>view(dialog, "iv_close").performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void antiAddictionLoadsTheServerPageAndCallsBackOnlyWhenPlayIsNotAllowed() throws Exception {
        // Creating the server also gives the base URL the dialog's page address is expected to
        // start with.
        String server = SdkTestSupport.server().url();
        // A one-element array lets the anonymous callback count its calls.
        int[] calls = {0};
        ViewOnClickCallback callback = new ViewOnClickCallback() {
            @Override
            public void onClick() {
                calls[0]++;
            }
        };
        AntiAddictionDialog dialog = new AntiAddictionDialog(activity);

        // With play allowed, confirm closes the dialog and the callback count stays at 0; with
        // play not allowed, the same confirm closes it and calls back once.
        MemoryCache.getInstance().setCanPlay(true);
        dialog.show(callback);
        assertEquals(server + "/wap/agreement/fcm.html", shadowOf(this.<WebView>view(dialog, "wv")).getLastLoadedUrl());
        this.<TextView>view(dialog, "tv_confirm").performClick();
        assertFalse(dialog.isShowing());
        assertEquals(0, calls[0]);

        MemoryCache.getInstance().setCanPlay(false);
        dialog.show(callback);
        this.<TextView>view(dialog, "tv_confirm").performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, calls[0]);
    }
}
