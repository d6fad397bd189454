/*
 * Wires the server dialog's buttons once the dialog is shown. The positive button gets a
 * ServerSaveListener that validates and saves the typed address, and the negative button gets a
 * DefaultServerListener. Replacing the buttons' own click listeners means a click no longer closes
 * the dialog by itself, so each listener decides when to dismiss.
 */
package webview;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import ch.ralterex.polysim.MainActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ServerDialogListener implements DialogInterface.OnShowListener {
    public final AlertDialog dialog;
    public final MainActivity activity;
    public final TextInputEditText urlInput;
    public final TextInputLayout urlLayout;
    public final boolean defaultServer;

    public ServerDialogListener(AlertDialog dialog, MainActivity activity, TextInputEditText urlInput, TextInputLayout urlLayout, boolean defaultServer) {
        this.dialog = dialog;
        this.activity = activity;
        this.urlInput = urlInput;
        this.urlLayout = urlLayout;
        this.defaultServer = defaultServer;
    }

    @Override
    public final void onShow(DialogInterface unused) {
        AlertDialog currentDialog = dialog;
        // getButton only returns the buttons after the dialog is created, which is why this wiring
        // waits for onShow.
        currentDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new ServerSaveListener(
                activity,
                urlInput,
                urlLayout,
                currentDialog
        ));
        currentDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new DefaultServerListener(
                defaultServer,
                activity,
                currentDialog
        ));
    }
}
