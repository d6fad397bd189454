/*
 * Runs MainActivity once under Robolectric and prints a text view of the first screen. If the
 * server dialog is showing, it prints the dialog's title, field text and two button labels;
 * otherwise it prints the loaded URL and each bottom-nav title, marking the checked one. An
 * optional -Dserver property is written as server_url before launch, as the activity would find it
 * on a later start.
 */
package ch.ralterex.polysim;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README). Robolectric, the host here, launches MainActivity as Android would,
 * with -Dserver=URL stored first as the server when given, and this prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        // The empty default stands for a missing property, so an empty -Dserver= also leaves the
        // preferences untouched and gives a first start.
        String server = System.getProperty("server", "");
        if (!server.isEmpty()) {
            // commit() writes synchronously, so the address is stored before setup() runs
            // onCreate.
            RuntimeEnvironment.getApplication().getSharedPreferences("polysim", Context.MODE_PRIVATE).edit().putString("server_url", server).commit();
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Null when no dialog was shown; the cast passes null through, and the check below handles
        // it.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // isShowing also rules out a dialog that was created and then closed.
        if (dialog != null && dialog.isShowing()) {
            // Same path as the test's field helper: the custom panel, its first child, then the
            // TextInputLayout as that child's first child.
            ViewGroup content = (ViewGroup) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0);
            System.out.println("Dialog: " + ((TextView) dialog.findViewById(R.id.alertTitle)).getText());
            System.out.println("  field: " + ((TextInputLayout) content.getChildAt(0)).getEditText().getText());
            System.out.println("  buttons: " + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText()
                    + " | " + dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        } else {
            // The printed URL includes the "?app=1" marker the activity adds when loading.
            System.out.println("WebView loaded: " + shadowOf(activity.webView).getLastLoadedUrl());
            Menu menu = activity.bottomNav.getMenu();
            for (int i = 0; i < menu.size(); i++) {
                // Titles are printed in menu order, and only checked items get the marker.
                System.out.println("  nav: " + menu.getItem(i).getTitle() + (menu.getItem(i).isChecked() ? " (selected)" : ""));
            }
        }
    }
}
