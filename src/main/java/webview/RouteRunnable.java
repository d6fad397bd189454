/*
 * Checks each bottom-nav item of the given activity whose route equals the page route with '#' put
 * in front, and leaves every other item as it was.
 */
package webview;

import android.view.Menu;
import android.view.MenuItem;

import ch.ralterex.polysim.MainActivity;

/**
 * Checks the bottom-nav item whose route the page reports, without sending navigation back. A route
 * with no item changes nothing.
 */
public final class RouteRunnable implements Runnable {
    public final String route;
    public final MainActivity activity;

    public RouteRunnable(String route, MainActivity activity) {
        this.route = route;
        this.activity = activity;
    }

    @Override
    public final void run() {
        Menu menu = activity.bottomNav.getMenu();
        // The loop does not stop at a match, so every item sharing the route is checked; for route
        // "/bot" it looks for an item whose route is "#/bot".
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // The items' routes start with '#', the page's do not.
            if (("#" + route).equals(ActivityHolder.routeOf(item.getItemId()))) {
                item.setChecked(true);
            }
        }
    }
}
