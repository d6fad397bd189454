/*
 * Pads the view it is set on by the system bars' insets each time insets are dispatched, so its
 * content sits between the bars.
 */
package webview;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Pads the root view by the system bars' insets, so the page and the dock sit clear of the bars.
 */
public final class InsetsListener implements OnApplyWindowInsetsListener {
    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
        // The insets are passed on unchanged, so child views still receive them.
        return insets;
    }
}
