/*
 * Hosts one WebView that shows a user-chosen server page, with a native bottom navigation dock and
 * an error box around it. onCreate keeps the splash screen up under a predicate, wires views,
 * listeners and a JavaScript bridge, and then either loads a server URL or first asks for one when
 * none is stored. The server URL lives in the "polysim" preferences under "server_url", and the
 * page URL survives recreation through "state_url" in the instance state. The WebView is paused,
 * resumed and destroyed in step with the activity. The public methods share the view fields and
 * prefs that onCreate fills in.
 */
package ch.ralterex.polysim;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedDispatcher;
import androidx.activity.OnBackPressedDispatcherKt;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.splashscreen.SplashScreen;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.dialog.InsetDialogBuilder;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import webview.ActivityHolder;
import webview.InsetsListener;
import webview.ProgressChromeClient;
import webview.JsBridge;
import webview.ReadyPredicate;
import webview.ReadyRunnable;
import webview.ServerDialogListener;
import webview.ToolbarClickListener;
import webview.WebClient;

public final class MainActivity extends AppCompatActivity {
    public static final int NO_FLAG = 0;
    public WebView webView;
    public ProgressBar progress;
    public LinearLayout errorBox;
    public TextView errorText;
    public LinearLayout root;
    public MaterialCardView dock;
    public BottomNavigationView bottomNav;

    public SharedPreferences prefs;
    /**
     * Empty until onCreate reads the app name resource.
     */
    public String appName;
    public long loadStartedAt;
    public boolean readySent;
    /**
     * Null until the first setDarkMode call, so that first call always applies its colors.
     */
    public Boolean darkMode;

    public MainActivity() {
        this.appName = "";
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // firstRun is true only on a fresh start with no stored server URL.
        SharedPreferences sharedPreferences = getSharedPreferences("polysim", MODE_PRIVATE);
        this.prefs = sharedPreferences;
        boolean firstRun = savedInstanceState == null && sharedPreferences.getString("server_url", null) == null;
        // The splash screen is installed before super.onCreate, as the splash screen library
        // requires.
        SplashScreen splash = SplashScreen.installSplashScreen(this);
        splash.setKeepOnScreenCondition(new ReadyPredicate(this, firstRun));
        super.onCreate(savedInstanceState);
        // Content draws behind the system bars; the insets listener on root receives their sizes.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        setContentView(R.layout.activity_main);
        this.root = findViewById(R.id.root);
        this.webView = findViewById(R.id.webview);
        this.progress = findViewById(R.id.progress);
        this.errorBox = findViewById(R.id.error_box);
        this.errorText = findViewById(R.id.error_text);
        this.dock = findViewById(R.id.dock);
        this.bottomNav = findViewById(R.id.bottom_nav);
        this.appName = getString(R.string.app_name);
        ViewCompat.setOnApplyWindowInsetsListener(this.root, new InsetsListener());
        // Dark colors are applied at start; because darkMode is still null, the call is not
        // skipped.
        setDarkMode(true);
        // Item selection, reselection and the back callback each get their own ActivityHolder for
        // this activity.
        this.bottomNav.setOnItemSelectedListener(new ActivityHolder(this));
        this.bottomNav.setOnItemReselectedListener(new ActivityHolder(this));
        OnBackPressedDispatcher backDispatcher = getOnBackPressedDispatcher();
        ActivityHolder backHandler = new ActivityHolder(this);
        // The back callback starts enabled and is bound to this activity's lifecycle.
        OnBackPressedDispatcherKt.addCallback(backDispatcher, this, true, backHandler);
        // The retry button and the server button share one listener class, told apart by index 0
        // and 1.
        findViewById(R.id.error_retry).setOnClickListener(new ToolbarClickListener(this, 0));
        findViewById(R.id.error_server).setOnClickListener(new ToolbarClickListener(this, 1));
        // JavaScript and DOM storage are on; zoom, file and content access, and geolocation are
        // off, mixed content is never loaded, and text zoom is fixed at 100 percent.
        WebSettings settings = this.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setMediaPlaybackRequiresUserGesture(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings.setUseWideViewPort(false);
        settings.setLoadWithOverviewMode(false);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setTextZoom(100);
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        settings.setGeolocationEnabled(false);
        this.webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        this.webView.setVerticalScrollBarEnabled(false);
        this.webView.setBackgroundColor(getColor(R.color.polysim_bg));
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // This WebView accepts first-party cookies only.
        cookieManager.setAcceptThirdPartyCookies(this.webView, false);
        WebView.setWebContentsDebuggingEnabled(false);
        // Page scripts reach the bridge as window.PolysimApp.
        this.webView.addJavascriptInterface(new JsBridge(this), "PolysimApp");
        this.webView.setWebViewClient(new WebClient(this));
        this.webView.setWebChromeClient(new ProgressChromeClient(this));
        // ReadyRunnable runs once on the main thread 6000 ms after onCreate.
        new Handler(Looper.getMainLooper()).postDelayed(new ReadyRunnable(this, 0), 6000L);
        String url = this.prefs.getString("server_url", null);
        String startUrl = "https://server.example";
        String savedUrl;
        // Start URL priority: the saved page from the instance state, then the stored server, else
        // the default.
        if (savedInstanceState != null && (savedUrl = savedInstanceState.getString("state_url")) != null) {
            startUrl = savedUrl;
        } else if (url != null) {
            startUrl = url;
        }
        // The dialog opens whenever no server is stored, even after recreation, pre-filled with
        // the chosen start URL and not cancelable.
        if (url == null) {
            showServerDialog(startUrl, true);
        } else {
            loadServer(startUrl);
        }
    }

    @Override
    public final void onDestroy() {
        // The WebView is destroyed before the activity's own teardown.
        this.webView.destroy();
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        this.webView.onPause();
        // pauseTimers pauses the timers of every WebView in the process, and onResume restarts
        // them.
        this.webView.pauseTimers();
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.webView.onResume();
        this.webView.resumeTimers();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // getUrl is null before any page loads; the stored or default server is saved instead.
        String url = this.webView.getUrl();
        if (url == null) {
            url = getServerUrl();
        }
        outState.putString("state_url", url);
    }

    public final void setDarkMode(boolean dark) {
        if (Intrinsics.areEqual(this.darkMode, dark)) return;
        this.darkMode = dark;
        int bg = getColor(dark ? R.color.polysim_bg : R.color.polysim_bg_light);
        int text = getColor(dark ? R.color.polysim_text : R.color.polysim_text_light);
        this.root.setBackgroundColor(bg);
        this.webView.setBackgroundColor(bg);
        this.dock.setCardBackgroundColor(getColor(dark ? R.color.polysim_dock : R.color.polysim_dock_light));
        this.dock.setStrokeColor(getColor(dark ? R.color.polysim_dock_stroke : R.color.polysim_dock_stroke_light));
        ColorStateList navTint = ContextCompat.getColorStateList(this, dark ? R.color.nav_item_dark : R.color.nav_item_light);
        this.bottomNav.setItemIconTintList(navTint);
        this.bottomNav.setItemTextColor(navTint);
        // The compat controller picks the API level's own way.
        WindowInsetsControllerCompat windowInsetsController = WindowCompat.getInsetsController(getWindow(), this.root);
        // Dark content bars on the light theme and light bars on the dark theme.
        windowInsetsController.setAppearanceLightStatusBars(!dark);
        windowInsetsController.setAppearanceLightNavigationBars(!dark);
    }

    public final void showServerDialog(String current, boolean firstRun) {
        // Padding of 20dp in pixels, e.g. 60 at density 3.0, giving 60 at the sides and 20 on top.
        int padding = (int)(20.0f * getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding / 3, padding, 0);
        TextInputLayout tilView = new TextInputLayout(this, null);
        tilView.setHint(getString(R.string.server_hint));
        tilView.setBoxBackgroundMode(TextInputLayout.BOX_BACKGROUND_OUTLINE);
        TextInputEditText input = new TextInputEditText(this, null);
        input.setText(current);
        input.setSingleLine(true);
        // Single-line text with the URI keyboard variant.
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        tilView.addView(input);
        content.addView(tilView);

        // Title, message, input view and button labels go into the builder's params before
        // create() builds the dialog.
        InsetDialogBuilder dialogBuilder = new InsetDialogBuilder(this);
        dialogBuilder.setTitle(dialogBuilder.getContext().getText(R.string.server_title));
        dialogBuilder.setMessage(dialogBuilder.getContext().getText(R.string.server_message));
        dialogBuilder.setView(content);
        // Buttons get null listeners here; the dialog, input and layout go to ServerDialogListener
        // once shown, when the dialog's buttons exist.
        dialogBuilder.setPositiveButton(dialogBuilder.getContext().getText(R.string.save), null);
        dialogBuilder.setNegativeButton(
                firstRun ? dialogBuilder.getContext().getText(R.string.use_default) : dialogBuilder.getContext().getText(R.string.cancel), null);
        // On first run the dialog must be answered.
        dialogBuilder.setCancelable(!firstRun);

        // create() also fits the inset shape background and its touch listener.
        AlertDialog dialog = dialogBuilder.create();
        dialog.setOnShowListener(new ServerDialogListener(dialog, this, input, tilView, firstRun));
        dialog.show();
    }

    public final String getServerUrl() {
        String url = this.prefs.getString("server_url", null);
        // Same default as onCreate when no server is stored.
        return url == null ? "https://server.example" : url;
    }

    public final void loadServer(String url) {
        // Any earlier error box is hidden before the new load starts.
        this.errorBox.setVisibility(View.GONE);
        // Appends the app marker as an extra or as the first query parameter.
        this.webView.loadUrl(url.concat(url.indexOf('?') >= 0 ? "&app=1" : "?app=1"));
    }

    public final void sendNavigation(String content) {
        // No page is loaded yet, so there is no script to receive the navigation.
        if (this.webView.getUrl() == null) return;
        // Backslashes are escaped first so the ones added for quotes are not doubled; CR and LF
        // are dropped, and the result is quoted as a JS string literal, e.g. a"b\c becomes
        // "a\"b\\c".
        String jsValue = "\"" + StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.replace(content, "\\", "\\\\", false), "\"", "\\\"", false), "\n", "", false), "\r", "", false) + "\"";
        // The && guard skips the call when the page defines no polysimNavigate; the result is
        // ignored.
        this.webView.evaluateJavascript("window.polysimNavigate && window.polysimNavigate(" + jsValue + ")", null);
    }

    public final void openInBrowser(Uri uri) {
        try {
            // A failure such as no app for the URI only shows a toast.
            startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            Toast.makeText(this, R.string.no_browser, Toast.LENGTH_SHORT).show();
        }
    }

    public final void reload() {
        // With no page loaded, WebView.reload has nothing to reload, so the server URL is loaded
        // instead.
        if (this.webView.getUrl() == null) {
            loadServer(getServerUrl());
        } else {
            this.webView.reload();
        }
    }
}
