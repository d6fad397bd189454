/*
 * WebViewClient that drives the activity's progress bar, error box and readySent flag through a
 * page load, and decides which links leave the WebView. onPageStarted hides any earlier error and
 * shows the bar. onReceivedError, for main-frame failures only, fills in and shows the error box.
 * onPageFinished hides the bar. Both error and finish set readySent. A link stays in the WebView
 * only when it is http or https and not on the hard-coded external domain or its subdomains.
 */
package webview;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import ch.ralterex.polysim.MainActivity;
import ch.ralterex.polysim.R;

import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public final class WebClient extends WebViewClient {
    public final MainActivity activity;

    public WebClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        Intrinsics.checkNotNullParameter(view, "view");
        MainActivity currentActivity = activity;
        
        View progView = currentActivity.progress;
        if (progView != null) {
            progView.setVisibility(View.GONE);
            
            View errBox = currentActivity.errorBox;
            if (errBox != null) {
                // The error box stays as onReceivedError left it; onPageStarted hides it next load.
                // readySent is also set on main-frame errors, so either outcome ends the wait.
                currentActivity.readySent = true;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("errorBox");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("progress");
            throw null;
        }
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap fav) {
        Intrinsics.checkNotNullParameter(view, "view");
        MainActivity currentActivity = activity;

        View errBox = currentActivity.errorBox;
        if (errBox != null) {
            errBox.setVisibility(View.GONE);
            
            ProgressBar progBar = currentActivity.progress;
            if (progBar != null) {
                // The bar starts at 5 until ProgressChromeClient reports real progress.
                progBar.setProgress(5);
                
                View progView = currentActivity.progress;
                if (progView != null) {
                    progView.setVisibility(View.VISIBLE);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("progress");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("progress");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("errorBox");
            throw null;
        }
    }

    @Override
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(request, "request");
        Intrinsics.checkNotNullParameter(error, "error");
        
        // Failures of subresources such as an image or a script are ignored, so a page that loaded
        // is not covered by the error box.
        if (!request.isForMainFrame()) {
            return;
        }
        
        Uri reqUrl = request.getUrl();
        // When the URL or its host is null, the message shows "?" as the host.
        String host = "?";
        if (reqUrl != null) {
            String h = reqUrl.getHost();
            if (h != null) {
                host = h;
            }
        }

        CharSequence errDesc = error.getDescription();
        String desc = "";
        if (errDesc != null) {
            String str = errDesc.toString();
            if (str != null) {
                desc = str;
            }
        }

        MainActivity currentActivity = activity;
        
        TextView errText = currentActivity.errorText;
        if (errText != null) {
            // offline_detail takes the host and then the description as its two format arguments.
            String formattedMsg = currentActivity.getString(R.string.offline_detail, host, desc);
            errText.setText(formattedMsg);
            
            View errBox = currentActivity.errorBox;
            if (errBox != null) {
                errBox.setVisibility(View.VISIBLE);
                
                ProgressBar progBar = currentActivity.progress;
                if (progBar != null) {
                    progBar.setVisibility(View.GONE);
                    // Setting readySent here lets ReadyPredicate stop holding the splash screen
                    // even when the load fails.
                    currentActivity.readySent = true;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("progress");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("errorBox");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("errorText");
            throw null;
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(request, "request");
        Uri targetUri = request.getUrl();

        // The scheme is compared exactly as the Uri returns it.
        boolean isHttp = Intrinsics.areEqual(targetUri.getScheme(), "http") 
                || Intrinsics.areEqual(targetUri.getScheme(), "https");

        MainActivity currentActivity = activity;

        if (!isHttp) {
            // Non-http(s) schemes are handed to openInBrowser.
            currentActivity.openInBrowser(targetUri);
            return true;
        }

        boolean isExternal = false;
        
        String host = targetUri.getHost();
        if (host != null) {
            // Locale.ROOT keeps the lowercasing independent of the device language. The bare
            // domain and any dotted subdomain match, but a host that only ends with the same
            // letters, without the dot, does not.
            String lowercaseHost = host.toLowerCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(lowercaseHost, "toLowerCase(...)");
            if (lowercaseHost.equals("polymarket.com") || lowercaseHost.endsWith(".polymarket.com")) {
                isExternal = true;
            }
        }

        if (isExternal) {
            currentActivity.openInBrowser(targetUri);
            return true;
        }

        // Returning false lets the WebView load the http or https link itself.
        return false;
    }
}
