/*
 * Runs as a plain Java program. main hands this class to JUnitCore so that the Robolectric runner
 * supplies the Android classes, prints each failure's trace, and exits with 0 on success or 1
 * otherwise. The single test builds the activity, calls uwhyInit, then pumps the main looper until
 * a dialog exists or ten seconds pass. It then stops the server and prints the Application class,
 * the loaded URL and the texts of the top dialog.
 */
package com.drametor.web;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.drametor.server.GameServer;
import com.drametor.web.config.H5KeConfig;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start (not a test): runs the app under Robolectric, its host here. The game server
 * stand-in starts on the port the manifest names, with the configured game registered; the
 * manifest's Application and WebViewActivity are created and set going, the H5 page's first act
 * (uwhyInit on uwWeb) is done, and what the screen then shows is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    public static void main(String[] args) {
        // A bare main would have no Android environment; running through JUnitCore lets
        // RobolectricTestRunner build one before start() runs.
        Result result = new JUnitCore().run(AppStart.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        GameServer server = GameServer.start(8090);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        // Registered after the activity is built but before uwhyInit, the first call that needs
        // the game.
        server.addGame(H5KeConfig.getInstance().getGameId(), H5KeConfig.getInstance().getAppKey());
        WebView webView = activity.findViewById(R.id.wv);
        System.out.println("Application: " + activity.getApplication().getClass().getName());
        System.out.println("Loaded URL:  " + shadowOf(webView).getLastLoadedUrl());

        JsObject uwWeb = (JsObject) shadowOf(webView).getJavascriptInterface("uwWeb");
        uwWeb.uwhyInit();
        // the init's answer comes from the server on the main looper
        long end = System.currentTimeMillis() + 10000;
        while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Stopped before printing; the dialog is already built and needs no server.
        server.stop();

        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that was shown and then dismissed counts as none.
        if (dialog == null || !dialog.isShowing()) {
            System.out.println("Dialog on top: none");
            return;
        }
        System.out.println("Dialog on top:");
        printTexts(dialog.getWindow().getDecorView());
    }

    /** Prints each shown text of the dialog (title, message, buttons) in screen order. */
    private static void printTexts(View view) {
        // An invisible or gone view hides its whole subtree, so nothing below it is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Multi-line texts print on one line: a text of "a", a newline and "b" prints as [a /
            // b].
            System.out.println("  [" + ((TextView) view).getText().toString().replace("\n", " / ") + "]");
        }
        if (view instanceof ViewGroup) {
            // Children are visited depth first in index order, which is taken as screen order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
