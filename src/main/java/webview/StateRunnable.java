package webview;

import android.view.MenuItem;

import ch.ralterex.polysim.MainActivity;
import ch.ralterex.polysim.R;

import com.google.android.material.navigation.NavigationBarView;

import kotlin.jvm.internal.Intrinsics;

/**
 * Action 0 shows or hides the nav_bot item. Any other value passes the flag to setDarkMode.
 */
public final class StateRunnable implements Runnable {
    public final int action;
    public final MainActivity activity;
    public final boolean visible;

    public StateRunnable(MainActivity activity, boolean visible, int action) {
        this.action = action;
        this.activity = activity;
        this.visible = visible;
    }

    @Override
    public final void run() {
        int type = action;
        boolean state = visible;
        MainActivity activityRef = activity;
        switch (type) {
            case 0:
                NavigationBarView bottomNavigationView = activityRef.bottomNav;
                if (bottomNavigationView != null) {
                    MenuItem item = bottomNavigationView.getMenu().findItem(R.id.nav_bot);
                    // A menu without nav_bot is skipped silently, but an unset bottomNav throws.
                    if (item != null) {
                        item.setVisible(state);
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("bottomNav");
                }
                break;
            default:
                activityRef.setDarkMode(state);
                break;
        }
    }
}
