/*
 * Starts MainActivity under Robolectric, sometimes with a stored server address, and drives it
 * from outside: dialog buttons, WebView client callbacks, the JavaScript bridge, bottom nav, popup
 * menu, back press and lifecycle. Helpers reach the shadowed WebView, the latest dialog and popup,
 * and build WebResourceRequest and WebResourceError objects so client callbacks can be called
 * directly. The "polysim" preferences are the state the tests share with the activity: the
 * server_url held there decides whether the first-start dialog shows or a page loads. Assertions
 * read the last loaded URL, the last evaluated script, view visibility and the stored preference.
 */
package ch.ralterex.polysim;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.WindowCompat;

import app.viewmodel.CacheViewModel;

import com.google.android.material.dialog.InsetDialogOnTouchListener;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.textfield.TextInputLayout;

import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import shadow.ShadowDrawer;

import webview.JsBridge;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each feature through MainActivity as Robolectric starts it, then the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Prefix of every script that navigation sends; tests append the quoted route and ")", so
     * selecting the bot item must evaluate NAV + "\"#/bot\")". The guard makes the call do nothing
     * on a page without that function.
     */
    private static final String NAV = "window.polysimNavigate && window.polysimNavigate(";
    /**
     * JUnit builds a new instance for each test and Robolectric gives each test a fresh
     * application, so this starts empty unless a test writes to it.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("polysim", Context.MODE_PRIVATE);

    /**
     * A null server leaves the preferences as they are, which in a fresh application means a first
     * start. commit() writes synchronously, so the address is stored before setup() runs onCreate.
     */
    private MainActivity start(String server) {
        if (server != null) prefs.edit().putString("server_url", server).commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static ShadowWebView web(MainActivity a) {
        return shadowOf(a.webView);
    }

    /**
     * Returns null when no dialog has been shown; the cast fails if the latest dialog is of
     * another type.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static TextInputLayout field(AlertDialog d) {
        // Walks from the dialog's custom panel to its first child and then to that child's first
        // child, the TextInputLayout. Any change to the dialog's view nesting breaks every test
        // that uses this.
        return (TextInputLayout) ((ViewGroup) ((ViewGroup) d.findViewById(R.id.custom)).getChildAt(0)).getChildAt(0);
    }

    /** Held while the splash screen's pre-draw listener cancels drawing. */
    private static boolean splashHeld(MainActivity a) {
        // dispatchOnPreDraw returns true when a listener cancels the draw, so true here means the
        // splash is still held.
        return a.findViewById(android.R.id.content).getViewTreeObserver().dispatchOnPreDraw();
    }

    /**
     * Selecting the menu item opens the popup; the click listener is then called with the chosen
     * item directly, without a real tap.
     */
    private static void popup(MainActivity a, int id) {
        a.bottomNav.setSelectedItemId(R.id.nav_menu);
        PopupMenu p = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(p).getOnMenuItemClickListener().onMenuItemClick(p.getMenu().findItem(id));
    }

    private static WebResourceRequest request(String url, boolean mainFrame) {
        // Answers getUrl with the parsed url and every other call with mainFrame, which covers
        // isForMainFrame and the other boolean getters; a call that expects any other type would
        // fail.
        return (WebResourceRequest) Proxy.newProxyInstance(MainActivityTest.class.getClassLoader(), new Class<?>[] {WebResourceRequest.class},
                (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse(url) : mainFrame);
    }

    private static WebResourceError error(String description) {
        // The error code is always ERROR_HOST_LOOKUP; only the description varies, and it is what
        // the error text shows.
        return new WebResourceError() {
            @Override public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            @Override public CharSequence getDescription() { return description; }
        };
    }

    private static int background(View v) {
        // Only works while the background is a plain ColorDrawable, as setBackgroundColor leaves
        // it; any other drawable throws ClassCastException.
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    @Test
    public void firstStartOpensServerDialogThatMustBeAnswered() {
        MainActivity a = start(null);
        AlertDialog d = dialog();
        assertTrue(d.isShowing());
        assertFalse(shadowOf(d).isCancelable());
        assertEquals("https://server.example", field(d).getEditText().getText().toString());
        assertEquals(a.getString(R.string.save), d.getButton(BUTTON_POSITIVE).getText().toString());
        assertEquals(a.getString(R.string.use_default), d.getButton(BUTTON_NEGATIVE).getText().toString());
        assertFalse(splashHeld(a));
    }

    @Test
    public void laterStartLoadsStoredServerAndHoldsSplashAtMostSixSeconds() {
        MainActivity a = start("https://s.example/x");
        assertEquals("https://s.example/x?app=1", web(a).getLastLoadedUrl());
        assertNull(ShadowDialog.getLatestDialog());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(splashHeld(a));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(splashHeld(a));
    }

    @Test
    public void splashEndsWhenThePageIsReadyOrFails() {
        MainActivity a = start("https://s.example");
        assertTrue(splashHeld(a));
        ((JsBridge) web(a).getJavascriptInterface("PolysimApp")).onReady();
        assertFalse(splashHeld(a));
        a = start("https://s.example");
        web(a).getWebViewClient().onPageFinished(a.webView, "https://s.example?app=1");
        assertFalse(splashHeld(a));
        a = start("https://s.example");
        web(a).getWebViewClient().onReceivedError(a.webView, request("https://s.example", true), error("down"));
        assertFalse(splashHeld(a));
    }

    @Test
    public void saveStoresAndLoadsTheNormalisedAddress() {
        MainActivity a = start(null);
        AlertDialog d = dialog();
        field(d).getEditText().setText("\u00a0 my.example:8080/app// ");
        d.getButton(BUTTON_POSITIVE).performClick();
        assertFalse(d.isShowing());
        assertEquals("https://my.example:8080/app", prefs.getString("server_url", null));
        assertEquals("https://my.example:8080/app?app=1", web(a).getLastLoadedUrl());
    }

    @Test
    public void saveKeepsSchemeAndDropsAnEmptyPathOrPort() {
        start(null);
        AlertDialog d = dialog();
        field(d).getEditText().setText("http://h.example/");
        d.getButton(BUTTON_POSITIVE).performClick();
        assertEquals("http://h.example", prefs.getString("server_url", null));
    }

    @Test
    public void saveRejectsEmptyHostlessAndOtherSchemes() {
        MainActivity a = start(null);
        AlertDialog d = dialog();
        for (String bad : new String[] {"", "   ", "https://", "ftp://h.example"}) {
            field(d).setError(null);
            field(d).getEditText().setText(bad);
            d.getButton(BUTTON_POSITIVE).performClick();
            assertEquals(bad, a.getString(R.string.server_invalid), String.valueOf(field(d).getError()));
            assertTrue(d.isShowing());
            assertNull(prefs.getString("server_url", null));
        }
    }

    @Test
    public void secondButtonStoresSimServerOnFirstStartElseOnlyCloses() {
        MainActivity a = start("https://s.example");
        a.showServerDialog("https://other.example", false);
        ShadowLooper.idleMainLooper();
        AlertDialog d = dialog();
        assertEquals(a.getString(R.string.cancel), d.getButton(BUTTON_NEGATIVE).getText().toString());
        d.getButton(BUTTON_NEGATIVE).performClick();
        assertFalse(d.isShowing());
        assertEquals("https://s.example", prefs.getString("server_url", null));
        assertEquals("https://s.example?app=1", web(a).getLastLoadedUrl());
        prefs.edit().clear().commit();
        a = start(null);
        dialog().getButton(BUTTON_NEGATIVE).performClick();
        assertEquals("https://sim.example", prefs.getString("server_url", null));
        assertEquals("https://sim.example?app=1", web(a).getLastLoadedUrl());
    }

    @Test
    public void pageLoadShowsProgressAndOnlyMainFrameErrors() {
        MainActivity a = start("https://s.example");
        WebViewClient client = web(a).getWebViewClient();
        client.onPageStarted(a.webView, "https://s.example?app=1", null);
        assertEquals(5, a.progress.getProgress());
        assertEquals(View.VISIBLE, a.progress.getVisibility());
        web(a).getWebChromeClient().onProgressChanged(a.webView, 100);
        assertEquals(View.GONE, a.progress.getVisibility());
        client.onPageStarted(a.webView, "https://s.example?app=1", null);
        client.onPageFinished(a.webView, "https://s.example?app=1");
        assertEquals(View.GONE, a.progress.getVisibility());
        client.onReceivedError(a.webView, request("https://img.example/a.png", false), error("gone"));
        assertEquals(View.GONE, a.errorBox.getVisibility());
        client.onReceivedError(a.webView, request("https://s.example/", true), error("net::ERR"));
        // The WebView still finishes a page that failed; the error box stays.
        client.onPageFinished(a.webView, "https://s.example/");
        assertEquals(View.VISIBLE, a.errorBox.getVisibility());
        assertEquals(a.getString(R.string.offline_detail, "s.example", "net::ERR"), a.errorText.getText().toString());
    }

    @Test
    public void errorBoxRetriesAndOpensServerDialog() {
        MainActivity a = start(null);
        dialog().dismiss();
        a.findViewById(R.id.error_retry).performClick();
        assertEquals("https://server.example?app=1", web(a).getLastLoadedUrl());
        a.findViewById(R.id.error_retry).performClick();
        assertEquals(1, web(a).getReloadInvocations());
        a.findViewById(R.id.error_server).performClick();
        assertTrue(dialog().isShowing());
        assertTrue(shadowOf(dialog()).isCancelable());
        assertEquals("https://server.example", field(dialog()).getEditText().getText().toString());
    }

    @Test
    public void linksLeaveTheWebViewOnlyForOtherSchemesAndPolymarket() {
        MainActivity a = start("https://s.example");
        WebViewClient client = web(a).getWebViewClient();
        for (String out : new String[] {"mailto:a@b.example", "https://polymarket.com/e", "https://www.Polymarket.com/"}) {
            assertTrue(out, client.shouldOverrideUrlLoading(a.webView, request(out, true)));
            Intent view = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(Uri.parse(out), view.getData());
            assertTrue((view.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        }
        for (String in : new String[] {"https://notpolymarket.com/", "http://other.example/p"}) {
            assertFalse(in, client.shouldOverrideUrlLoading(a.webView, request(in, true)));
            assertNull(shadowOf(a).getNextStartedActivity());
        }
        // With activity checking on, startActivity throws when nothing can handle the intent,
        // which must end in the no-browser toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        client.shouldOverrideUrlLoading(a.webView, request("mailto:a@b.example", true));
        assertEquals(a.getString(R.string.no_browser), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bridgeDrivesReadinessThemeBotItemAndRoute() {
        MainActivity a = start("https://s.example");
        JsBridge bridge = (JsBridge) web(a).getJavascriptInterface("PolysimApp");
        a.progress.setVisibility(View.VISIBLE);
        bridge.onReady();
        assertTrue(a.readySent);
        assertEquals(View.GONE, a.progress.getVisibility());
        bridge.onTheme(false);
        assertEquals(a.getColor(R.color.polysim_bg_light), background(a.root));
        bridge.onRoute("/bot", "", "");
        assertTrue(a.bottomNav.getMenu().findItem(R.id.nav_bot).isChecked());
        assertNull(web(a).getLastEvaluatedJavascript());
        bridge.onRoute("/nowhere", "a=1", "");
        assertEquals(R.id.nav_bot, a.bottomNav.getSelectedItemId());
        bridge.onBot(false);
        assertFalse(a.bottomNav.getMenu().findItem(R.id.nav_bot).isVisible());
    }

    @Test
    public void darkModeColoursReachRootDockAndNavOnce() {
        MainActivity a = start("https://s.example");
        assertEquals(a.getColor(R.color.polysim_bg), background(a.root));
        assertEquals(a.getColor(R.color.polysim_dock), a.dock.getCardBackgroundColor().getDefaultColor());
        a.setDarkMode(false);
        assertEquals(a.getColor(R.color.polysim_bg_light), background(a.root));
        assertEquals(a.getColor(R.color.polysim_dock_light), a.dock.getCardBackgroundColor().getDefaultColor());
        assertEquals(a.getColor(R.color.polysim_dock_stroke_light), a.dock.getStrokeColor());
        assertEquals(a.getColorStateList(R.color.nav_item_light).getDefaultColor(), a.bottomNav.getItemIconTintList().getDefaultColor());
        assertTrue(WindowCompat.getInsetsController(a.getWindow(), a.root).isAppearanceLightStatusBars());
        a.root.setBackgroundColor(Color.RED);
        a.setDarkMode(false);
        assertEquals(Color.RED, background(a.root));
    }

    @Test
    public void bottomNavSendsRoutesAndItsMenuItemOpensThePopup() {
        MainActivity a = start("https://s.example");
        a.bottomNav.setSelectedItemId(R.id.nav_bot);
        assertEquals(NAV + "\"#/bot\")", web(a).getLastEvaluatedJavascript());
        a.webView.evaluateJavascript("0", null);
        a.bottomNav.setSelectedItemId(R.id.nav_bot);
        assertEquals(NAV + "\"#/bot\")", web(a).getLastEvaluatedJavascript());
        a.bottomNav.setSelectedItemId(R.id.nav_menu);
        assertTrue(shadowOf(ShadowPopupMenu.getLatestPopupMenu()).isShowing());
        assertEquals(R.id.nav_bot, a.bottomNav.getSelectedItemId());
    }

    @Test
    public void sendNavigationEscapesAndWaitsForAPage() {
        MainActivity a = start(null);
        a.sendNavigation("#/x");
        assertNull(web(a).getLastEvaluatedJavascript());
        a.loadServer("https://s.example");
        a.sendNavigation("a\"b\\c\r\n");
        assertEquals(NAV + "\"a\\\"b\\\\c\")", web(a).getLastEvaluatedJavascript());
    }

    @Test
    public void popupMenuReloadsSharesOpensSettingsAndServer() {
        MainActivity a = start("https://s.example");
        popup(a, R.id.action_reload);
        assertEquals(1, web(a).getReloadInvocations());
        popup(a, R.id.action_share);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("https://s.example", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        popup(a, R.id.action_browser);
        assertEquals(Uri.parse("https://s.example?app=1"), shadowOf(a).getNextStartedActivity().getData());
        popup(a, R.id.action_settings);
        assertEquals(NAV + "\"#/settings\")", web(a).getLastEvaluatedJavascript());
        popup(a, R.id.action_server);
        assertTrue(dialog().isShowing());
        assertTrue(shadowOf(dialog()).isCancelable());
    }

    @Test
    public void shareDropsTheAmpersandMarkerAndNamesAnotherAppName() {
        MainActivity a = start("https://s.example/x?a=2");
        assertEquals("https://s.example/x?a=2&app=1", web(a).getLastLoadedUrl());
        a.appName = "Other";
        popup(a, R.id.action_share);
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Other\nhttps://s.example/x?a=2", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backWalksTheHistoryThenClosesTheActivity() {
        MainActivity a = start("https://s.example");
        web(a).pushEntryToHistory("https://s.example?app=1");
        web(a).pushEntryToHistory("https://s.example/p");
        a.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(1, web(a).getGoBackInvocations());
        assertFalse(a.isFinishing());
        a.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(1, web(a).getGoBackInvocations());
        assertTrue(a.isFinishing());
    }

    @Test
    public void lifecycleReachesTheWebViewAndRestoresItsUrl() {
        prefs.edit().putString("server_url", "https://s.example").commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = controller.get();
        a.webView.loadUrl("https://s.example/deep?app=1");
        controller.pause();
        assertTrue(web(a).wasOnPauseCalled());
        controller.resume();
        assertTrue(web(a).wasOnResumeCalled());
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        assertEquals("https://s.example/deep?app=1", state.getString("state_url"));
        controller.recreate();
        assertTrue(web(a).wasDestroyCalled());
        assertTrue(web(controller.get()).getLastLoadedUrl().startsWith("https://s.example/deep?app=1"));
    }

    @Test
    public void serverDialogBackgroundIsInsetByTheStyleInsets() {
        MainActivity a = start(null);
        View decor = dialog().getWindow().getDecorView();
        InsetDrawable background = (InsetDrawable) decor.getBackground();
        assertTrue(background.getDrawable() instanceof MaterialShapeDrawable);
        Rect insets = new Rect();
        background.getPadding(insets);
        Rect expected = new Rect(a.getResources().getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_start),
                a.getResources().getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_top),
                a.getResources().getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_end),
                a.getResources().getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_bottom));
        assertEquals(expected, insets);
        assertTrue(shadowOf(decor).getOnTouchListener() instanceof InsetDialogOnTouchListener);
    }

    @Test
    public void shadowColoursTakeAlphas68And20And0() {
        ShadowDrawer drawer = new ShadowDrawer();
        drawer.updateColors(0xFF123456);
        assertEquals(0x44123456, drawer.strongColor);
        assertEquals(0x14123456, drawer.mediumColor);
        assertEquals(0x00123456, drawer.faintColor);
        assertEquals(0x44123456, drawer.strongPaint.getColor());
    }

    @Test
    public void cacheClearsAnEmptyStoreAndFailsOnAStoredEntry() {
        CacheViewModel model = new CacheViewModel();
        model.onCleared();
        assertEquals(0, model.store.size());
        model.store.put(1, "entry");
        assertThrows(ClassCastException.class, model::onCleared);
    }
}
