/*
 * Handles clicks in the popup menu that the bottom bar's menu item opens, dispatching on item id.
 * The actions are reload, share the current page, open it externally, route the page to settings,
 * or open the server dialog. Share and browser both read the WebView's current URL and fall back
 * to the server URL when the WebView has none yet. A null webView field makes both of them throw.
 */
package webview;

import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.PopupMenu;
import android.widget.Toast;

import ch.ralterex.polysim.MainActivity;
import ch.ralterex.polysim.R;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class MenuItemHandler implements PopupMenu.OnMenuItemClickListener {
    public final MainActivity activity;

    public MenuItemHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_reload) {
            activity.reload();
            return true;
        } else if (id == R.id.action_share) {
            WebView webView = activity.webView;
            if (webView != null) {
                String url = webView.getUrl();
                if (url == null) {
                    url = activity.getServerUrl();
                }
                // Removes the app marker from the shared link: "h/x?app=1" becomes "h/x", and
                // "h/x?a=2&app=1" becomes "h/x?a=2".
                // A marker ahead of other parameters keeps the "?": "h/x?app=1&b=3" becomes "h/x?b=3".
                String cleanUrl = StringsKt.replace(StringsKt.replace(url, "?app=1&", "?", false), "?app=1", "", false);
                // Matching is literal with ignoreCase false, so a marker written as "?APP=1" stays
                // in the link.
                String finalUrl = StringsKt.replace(cleanUrl, "&app=1", "", false);
                String defApp = activity.getString(R.string.app_name);
                Intrinsics.checkNotNullExpressionValue(defApp, "getString(...)");
                String shareTxt = finalUrl;
                // A custom app name that differs from the resource default goes on its own line
                // above the link. A blank name or the default name shares the bare link.
                if (!StringsKt.isBlank(activity.appName) && !Intrinsics.areEqual(activity.appName, defApp)) {
                    shareTxt = activity.appName + "\n" + finalUrl;
                }
                
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, shareTxt);
                String subj = activity.appName;
                // The subject falls back to the resource app name when appName is blank.
                intent.putExtra(Intent.EXTRA_SUBJECT, !StringsKt.isBlank(subj) ? subj : defApp);
                try {
                    String chooserTitle = activity.getString(R.string.action_share);
                    activity.startActivity(Intent.createChooser(intent, chooserTitle));
                } catch (Exception e) {
                    Toast.makeText(activity, R.string.no_browser, Toast.LENGTH_SHORT).show();
                }
                return true;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("webView");
                throw null;
            }
        } else if (id == R.id.action_browser) {
            WebView webView = activity.webView;
            if (webView != null) {
                String url = webView.getUrl();
                if (url == null) {
                    url = activity.getServerUrl();
                }
                // Unlike share, this path opens the URL with any app marker still in it.
                Uri parsed = Uri.parse(url);
                Intrinsics.checkNotNull(parsed);
                activity.openInBrowser(parsed);
                return true;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("webView");
                throw null;
            }
        } else if (id == R.id.action_settings) {
            activity.sendNavigation("#/settings");
            return true;
        } else if (id == R.id.action_server) {
            activity.showServerDialog(activity.getServerUrl(), false);
            return true;
        }
        // Ids not matched above report the click as unhandled.
        return false;
    }
}
