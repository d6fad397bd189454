package webview;

import android.view.View;

import ch.ralterex.polysim.MainActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Action 0 only sets readySent. Any other value also hides the progress view, which must already
 * be assigned.
 */
public final class ReadyRunnable implements Runnable {
    public final int action;
    public final MainActivity activity;

    public ReadyRunnable(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                activity.readySent = true;
                break;
            default:
                activity.readySent = true;
                View progView = activity.progress;
                if (progView != null) {
                    progView.setVisibility(View.GONE);
                } else {
                    // readySent is already true before this throws.
                    Intrinsics.throwUninitializedPropertyAccessException("progress");
                }
                break;
        }
    }
}
