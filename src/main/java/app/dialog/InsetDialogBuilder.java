/*
 * Builds alert dialogs from the Material alert-dialog theme attributes, with a shape drawable as
 * the window background set in from the window edges. The constructor resolves the themed context,
 * then reads the four insets, the background tint and an optional corner radius once and keeps
 * them in the two final fields. create() reuses those fields for every dialog this builder makes:
 * it copies the window's elevation onto the shape, wraps it in an InsetDrawable and gives the
 * decor view a touch listener built from the same insets. Dialogs made by one builder share one
 * drawable instance.
 */
package app.dialog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.InsetDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;

import ch.ralterex.polysim.MainActivity;
import ch.ralterex.polysim.R;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.dialog.InsetDialogOnTouchListener;
import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.resources.MaterialAttributes;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;

public final class InsetDialogBuilder extends AlertDialog.Builder {
    /**
     * Pixel insets with left and right already chosen for the layout direction, so create() can
     * pass them to InsetDrawable unchanged.
     */
    public final Rect backgroundInsets;
    /**
     * Background shape carrying the resolved fill color and, on API 28 and up, the theme's dialog
     * corner radius.
     */
    public final MaterialShapeDrawable background;

    public InsetDialogBuilder(MainActivity activity) {
        // When materialAlertDialogTheme resolves to a nonzero resource, the alert-dialog style
        // overlay is wrapped again in that theme; otherwise only the overlay is used. The theme id
        // passed along is that resource, or 0 when the attribute does not resolve.
        super(MaterialAttributes.resolve(activity, R.attr.materialAlertDialogTheme) != null && MaterialAttributes.resolve(activity, R.attr.materialAlertDialogTheme).data != 0 ? new ContextThemeWrapper(MaterialThemeOverlay.wrap(activity, null, R.attr.alertDialogStyle, R.style.MaterialAlertDialog_MaterialComponents), MaterialAttributes.resolve(activity, R.attr.materialAlertDialogTheme).data) : MaterialThemeOverlay.wrap(activity, null, R.attr.alertDialogStyle, R.style.MaterialAlertDialog_MaterialComponents), MaterialAttributes.resolve(activity, R.attr.materialAlertDialogTheme) == null ? 0 : MaterialAttributes.resolve(activity, R.attr.materialAlertDialogTheme).data);
        Context context = getContext();
        Resources.Theme theme = context.getTheme();
        int[] attrs = R.styleable.MaterialAlertDialog;
        // Insets come from the MaterialAlertDialog styleable through alertDialogStyle and the
        // default style; any attribute that is not set falls back to the library dimension on the
        // next lines.
        TypedArray array = ThemeEnforcement.obtainStyledAttributes(context, null, attrs, R.attr.alertDialogStyle, R.style.MaterialAlertDialog_MaterialComponents);
        int backgroundInsetStart = array.getDimensionPixelSize(R.styleable.MaterialAlertDialog_backgroundInsetStart, context.getResources().getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_start));
        int backgroundInsetTop = array.getDimensionPixelSize(R.styleable.MaterialAlertDialog_backgroundInsetTop, context.getResources().getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_top));
        int backgroundInsetEnd = array.getDimensionPixelSize(R.styleable.MaterialAlertDialog_backgroundInsetEnd, context.getResources().getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_end));
        int backgroundInsetBottom = array.getDimensionPixelSize(R.styleable.MaterialAlertDialog_backgroundInsetBottom, context.getResources().getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_bottom));
        // Recycled only after all four reads; the TypedArray must not be read after this.
        array.recycle();
        // Start and end insets swap sides in right-to-left layouts.
        int left = context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL ? backgroundInsetEnd : backgroundInsetStart;
        int right = context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL ? backgroundInsetStart : backgroundInsetEnd;
        this.backgroundInsets = new Rect(left, backgroundInsetTop, right, backgroundInsetBottom);
        // Surface color is the fallback when backgroundTint is not set; MaterialColors throws if
        // colorSurface does not resolve, and the class name goes into that error message.
        int surfaceColor = MaterialColors.getColor(context, R.attr.colorSurface, InsetDialogBuilder.class.getCanonicalName());
        TypedArray colorArray = context.obtainStyledAttributes(null, attrs, R.attr.alertDialogStyle, R.style.MaterialAlertDialog_MaterialComponents);
        int color = colorArray.getColor(R.styleable.MaterialAlertDialog_backgroundTint, surfaceColor);
        colorArray.recycle();
        MaterialShapeDrawable drawable = new MaterialShapeDrawable(context, null, R.attr.alertDialogStyle, R.style.MaterialAlertDialog_MaterialComponents);
        // Lets the elevation that create() sets take part in the theme's elevation overlay.
        drawable.initializeElevationOverlay(context);
        drawable.setFillColor(ColorStateList.valueOf(color));
        // The platform dialogCornerRadius attribute exists only from API 28.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            TypedValue typedValue = new TypedValue();
            theme.resolveAttribute(android.R.attr.dialogCornerRadius, typedValue, true);
            float dimension = typedValue.getDimension(getContext().getResources().getDisplayMetrics());
            // Only a dimension-typed, non-negative value replaces the style's corner size. For
            // example, 28dp at density 2.0 gives a 56-pixel radius.
            if (typedValue.type == TypedValue.TYPE_DIMENSION && dimension >= 0.0f) {
                drawable.setShapeAppearanceModel(drawable.getShapeAppearanceModel().withCornerSize(dimension));
            }
        }
        this.background = drawable;
    }

    @Override
    public final AlertDialog create() {
        // The base builder makes the dialog from the params set so far; the window and decor view
        // exist from this point.
        AlertDialog dialog = super.create();
        Window window = dialog.getWindow();
        View decorView = window.getDecorView();
        MaterialShapeDrawable background = this.background;
        if (background != null) {
            // The shape takes the decor view's elevation so its shadow and overlay match the
            // window.
            background.setElevation(decorView.getElevation());
        }
        Rect insets = this.backgroundInsets;
        // The window background becomes the shape drawn inside transparent margins, e.g. insets
        // 24, 80, 24, 80 leave 24 pixels clear at the sides and 80 at top and bottom.
        window.setBackgroundDrawable(new InsetDrawable(background, insets.left, insets.top, insets.right, insets.bottom));
        // The same insets let touches that land in the transparent margin be handled as falling
        // outside the dialog.
        decorView.setOnTouchListener(new InsetDialogOnTouchListener(dialog, insets));
        return dialog;
    }
}
