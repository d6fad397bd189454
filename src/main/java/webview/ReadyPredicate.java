package webview;

import ch.ralterex.polysim.MainActivity;

public final class ReadyPredicate implements l0.d {
    public final MainActivity activity;
    public final boolean forced;

    public ReadyPredicate(MainActivity activity, boolean forced) {
        this.activity = activity;
        this.forced = forced;
    }

    @Override
    public final boolean a() {
        // True only when loadPending is false and forced is false, so a forced instance never
        // reports true.
        return !activity.loadPending && !forced;
    }
}
