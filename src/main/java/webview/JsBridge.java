/*
 * Methods the page's JavaScript calls through the WebView. They run off the UI thread, so each one
 * only posts a runnable to the activity's UI thread, and the action number picks what it does.
 */
package webview;

import android.webkit.JavascriptInterface;

import ch.ralterex.polysim.MainActivity;

public final class JsBridge {
    public final MainActivity activity;

    public JsBridge(MainActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public final void onReady() {
        // Action 1 sets readySent and also hides the progress view.
        activity.runOnUiThread(new ReadyRunnable(activity, 1));
    }

    @JavascriptInterface
    public final void onRoute(String route, String query, String hash) {
        // Only the route is passed on. The query and hash arguments are not used.
        activity.runOnUiThread(new RouteRunnable(route, activity));
    }

    @JavascriptInterface
    public final void onTheme(boolean dark) {
        // Action 1 applies dark mode, while onBot uses action 0 for the bot nav item.
        activity.runOnUiThread(new StateRunnable(activity, dark, 1));
    }

    @JavascriptInterface
    public final void onBot(boolean visible) {
        activity.runOnUiThread(new StateRunnable(activity, visible, 0));
    }
}
