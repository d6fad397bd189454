/*
 * Click handler for toolbar controls. Action 0 reloads, and any other action opens the server
 * dialog with the current server URL.
 */
package webview;

import android.view.View;

import ch.ralterex.polysim.MainActivity;

public final class ToolbarClickListener implements View.OnClickListener {
    public final int action;
    public final MainActivity activity;

    public ToolbarClickListener(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                activity.reload();
                break;
            // Every nonzero action lands here, not only 1.
            default:
                activity.showServerDialog(activity.getServerUrl(), false);
                break;
        }
    }
}
