/*
 * UI-thread task that carries one boolean from the page bridge. Action 0 shows or hides the bot
 * item in the bottom navigation, and any other action passes the flag to setDarkMode. A null
 * bottomNav throws only on action 0.
 */
package webview;

import android.view.MenuItem;

import ch.ralterex.polysim.MainActivity;
import ch.ralterex.polysim.R;

import com.google.android.material.navigation.NavigationBarView;

import kotlin.jvm.internal.Intrinsics;

public final class StateRunnable implements Runnable {
    public final int action;
    public final MainActivity activity;
    public final boolean flag;

    public StateRunnable(MainActivity activity, boolean flag, int action) {
        this.action = action;
        this.activity = activity;
        this.flag = flag;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                NavigationBarView bottomNavigationView = activity.bottomNav;
                if (bottomNavigationView != null) {
                    MenuItem item = bottomNavigationView.getMenu().findItem(R.id.nav_bot);
                    // If the menu has no bot item, nothing happens.
                    if (item != null) {
                        item.setVisible(flag);
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("bottomNav");
                }
                break;
            default:
                activity.setDarkMode(flag);
                break;
        }
    }
}
