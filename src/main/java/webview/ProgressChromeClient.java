/*
 * Mirrors WebView load progress onto the activity's progress bar. Each update sets the bar's value
 * and keeps it visible while progress is below 100, then hides it. A null progress field throws an
 * uninitialized-property exception.
 */
package webview;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import ch.ralterex.polysim.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ProgressChromeClient extends WebChromeClient {
    public final MainActivity activity;

    public ProgressChromeClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        Intrinsics.checkNotNullParameter(view, "view");
        MainActivity currentActivity = activity;
        
        ProgressBar progressBar = currentActivity.progress;
        if (progressBar != null) {
            progressBar.setProgress(newProgress);
            
            View progView = currentActivity.progress;
            if (progView != null) {
                // Example: 60 keeps the bar VISIBLE, while 100 sets it GONE so it takes no layout
                // space.
                int visibility = newProgress < 100 ? View.VISIBLE : View.GONE;
                progView.setVisibility(visibility);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("progress");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("progress");
            throw null;
        }
    }
}
