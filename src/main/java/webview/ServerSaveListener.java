package webview;

import android.content.SharedPreferences;
import android.net.Uri;
import android.text.Editable;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import ch.ralterex.polysim.MainActivity;
import ch.ralterex.polysim.R;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import kotlin.jvm.internal.Intrinsics;

public final class ServerSaveListener implements View.OnClickListener {
    public final MainActivity activity;
    public final TextInputEditText urlInput;
    public final TextInputLayout urlLayout;
    public final AlertDialog dialog;

    public ServerSaveListener(MainActivity activity, TextInputEditText urlInput, TextInputLayout urlLayout, AlertDialog dialog) {
        this.activity = activity;
        this.urlInput = urlInput;
        this.urlLayout = urlLayout;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        Editable editable = urlInput.getText();
        String text;
        if (editable != null) {
            text = editable.toString();
        } else {
            text = null;
        }
        // A null Editable becomes an empty string, which then fails as an empty address.
        if (text == null) {
            text = "";
        }
        // Trim whitespace from both ends
        int startIndex = 0;
        int endIndex = text.length() - 1;
        // Skips leading spaces first, then, once a non-space is found, moves in from the end.
        // Example: "  a.b  " stops at start 2 and end 4, giving "a.b". An all-blank entry ends
        // with start past end and gives "".
        for (boolean chooseEnd = false; startIndex <= endIndex; ) {
            char ch = text.charAt(chooseEnd ? endIndex : startIndex);
            // isSpaceChar also catches Unicode spaces such as the no-break space, which
            // isWhitespace excludes.
            boolean matches = Character.isWhitespace(ch) || Character.isSpaceChar(ch);
            if (chooseEnd) {
                if (matches) {
                    endIndex--;
                } else {
                    break;
                }
            } else if (matches) {
                startIndex++;
            } else {
                chooseEnd = true;
            }
        }
        String url = text.subSequence(startIndex, endIndex + 1).toString();
        String validatedUrl;
        if (url.length() != 0) {
            String withScheme;
            // Only an address with no scheme gets https://, so another scheme fails the check below.
            if (url.contains("://")) {
                withScheme = url;
            } else {
                withScheme = "https://".concat(url);
            }
            try {
                Uri uri = Uri.parse(withScheme);
                String host = uri.getHost();
                if (host != null && host.length() != 0 && (Intrinsics.areEqual(uri.getScheme(), "http") || Intrinsics.areEqual(uri.getScheme(), "https"))) {
                    String portStr = "";
                    // getPort is -1 when no port is written, so no port suffix is added.
                    if (uri.getPort() > 0) {
                        portStr = ":" + uri.getPort();
                    }
                    String pathStr = "";
                    String path = uri.getPath();
                    if (path != null) {
                        // Strip trailing slashes from the path
                        char[] trimChars = new char[] { '/' };
                        int endPos = path.length() - 1;
                        boolean isTrimmed = false;
                        String trimmedPath = null;
                        // Walks back over trailing '/' characters, so "/app//" becomes "/app". A
                        // path of only slashes leaves isTrimmed false and ends up empty.
                        trim_loop: while (endPos >= 0) {
                            char currentChar = path.charAt(endPos);
                            boolean found = false;
                            for (char trimChar : trimChars) {
                                if (currentChar == trimChar) {
                                    found = true;
                                    break;
                                }
                            }
                            if (found) {
                                endPos--;
                            } else {
                                trimmedPath = path.subSequence(0, endPos + 1).toString();
                                isTrimmed = true;
                                break trim_loop;
                            }
                        }
                        if (!isTrimmed) {
                            trimmedPath = "";
                        }
                        if (trimmedPath != null && trimmedPath.length() > 0) {
                            pathStr = trimmedPath;
                        }
                    }
                    validatedUrl = uri.getScheme() + "://" + host + portStr + pathStr;
                } else {
                    validatedUrl = null;
                }
            } catch (Exception e) {
                validatedUrl = null;
            }
        } else {
            validatedUrl = null;
        }
        if (validatedUrl == null) {
            // The dialog stays open so the entry can be corrected.
            urlLayout.setError(activity.getString(R.string.server_invalid));
        } else {
            urlLayout.setError(null);
            SharedPreferences prefs = activity.prefs;
            if (prefs != null) {
                // apply writes to disk asynchronously, so loadServer may run before the value is
                // persisted.
                prefs.edit().putString("server_url", validatedUrl).apply();
                dialog.dismiss();
                activity.loadServer(validatedUrl);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
            }
        }
    }
}
