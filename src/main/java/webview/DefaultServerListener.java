/*
 * Click handler for the server dialog's negative button. Built with defaultServer true, it saves
 * the fixed default address under server_url, closes the dialog and loads that address. Otherwise
 * it only closes the dialog.
 */
package webview;

import android.content.SharedPreferences;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import ch.ralterex.polysim.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class DefaultServerListener implements View.OnClickListener {
    public final boolean defaultServer;
    public final MainActivity activity;
    public final AlertDialog dialog;

    public DefaultServerListener(boolean defaultServer, MainActivity activity, AlertDialog dialog) {
        this.defaultServer = defaultServer;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        boolean isDefault = defaultServer;
        AlertDialog currentDialog = dialog;
        if (isDefault) {
            MainActivity currentActivity = activity;
            SharedPreferences prefs = currentActivity.prefs;
            if (prefs != null) {
                // apply writes to disk asynchronously, so loadServer may run before the value is
                // persisted.
                prefs.edit().putString("server_url", "https://sim.example").apply();
                currentDialog.dismiss();
                currentActivity.loadServer("https://sim.example");
            } else {
                // A null prefs field throws without dismissing the dialog.
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
            }
        } else {
            currentDialog.dismiss();
        }
    }
}
