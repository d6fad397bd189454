package webview;

import android.view.MenuItem;
import android.widget.PopupMenu;

import androidx.activity.OnBackPressedCallback;

import ch.ralterex.polysim.MainActivity;
import ch.ralterex.polysim.R;

import com.google.android.material.navigation.NavigationBarView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Back callback and bottom-navigation listener. Back walks the WebView history, a nav item sends its
 * route to the page, and the menu item opens the popup menu.
 */
public final class ActivityHolder implements Function1<OnBackPressedCallback, Unit>, NavigationBarView.OnItemSelectedListener, NavigationBarView.OnItemReselectedListener {
    public final MainActivity activity;

    public ActivityHolder(MainActivity activity) {
        this.activity = activity;
    }

    /** The page route of a nav item, or null for the menu item. */
    public static String routeOf(int itemId) {
        return itemId == R.id.nav_home ? "#/" : itemId == R.id.nav_bot ? "#/bot" : null;
    }

    @Override
    public final Unit invoke(OnBackPressedCallback callback) {
        if (activity.webView.canGoBack()) {
            activity.webView.goBack();
        } else {
            // Disabled, the callback hands back to the dispatcher, which closes the activity.
            callback.setEnabled(false);
            activity.getOnBackPressedDispatcher().onBackPressed();
        }
        return Unit.INSTANCE;
    }

    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.nav_menu) {
            PopupMenu popup = new PopupMenu(activity, activity.bottomNav.findViewById(R.id.nav_menu));
            popup.inflate(R.menu.popup);
            popup.setOnMenuItemClickListener(new MenuItemHandler(activity));
            popup.show();
            // False keeps the menu item from becoming selected.
            return false;
        }
        activity.sendNavigation(routeOf(item.getItemId()));
        return true;
    }

    @Override
    public final void onNavigationItemReselected(MenuItem item) {
        activity.sendNavigation(routeOf(item.getItemId()));
    }
}
