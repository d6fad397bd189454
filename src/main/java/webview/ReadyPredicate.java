package webview;

import androidx.core.splashscreen.SplashScreen;

import ch.ralterex.polysim.MainActivity;

public final class ReadyPredicate implements SplashScreen.KeepOnScreenCondition {
    public final MainActivity activity;
    public final boolean forced;

    public ReadyPredicate(MainActivity activity, boolean forced) {
        this.activity = activity;
        this.forced = forced;
    }

    @Override
    public final boolean shouldKeepOnScreen() {
        // True only when readySent is false and forced is false, so a forced instance never
        // reports true.
        return !activity.readySent && !forced;
    }
}
