package webview;

import ch.ralterex.polysim.MainActivity;

import i2.n_2;
import i2.o_2;

/**
 * Holds the activity reference and overrides nothing.
 */
public final class ActivityHolder implements y2.l_2, o_2, n_2 {
    public final MainActivity activity;

    public ActivityHolder(MainActivity activity) {
        this.activity = activity;
    }
}
