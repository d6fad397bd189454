package app.dialog;

import a.r_2;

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

import g.f_2;
import g.g_2;

import g2.n_2;

import j.c_2;

import n2.j_2;

/**
 * Builder whose dialog window background is a tinted shape drawable inset from the window edges by
 * the style's insets.
 */
public final class InsetDialogBuilder extends f_2 {
    public final Rect backgroundInsets;
    public final j_2 background;

    public InsetDialogBuilder(MainActivity activity) {
        // The themed context and theme id come from materialAlertDialogTheme when it resolves to
        // nonzero data; otherwise the plain styled context and id 0 are used.
        super(r_2.V(activity.getTheme(), R.attr.materialAlertDialogTheme) != null && r_2.V(activity.getTheme(), R.attr.materialAlertDialogTheme).data != 0 ? new c_2(s2.a_2.a(R.attr.alertDialogStyle, R.style.MaterialAlertDialog_MaterialComponents, activity, null, new int[0]), r_2.V(activity.getTheme(), R.attr.materialAlertDialogTheme).data) : s2.a_2.a(R.attr.alertDialogStyle, R.style.MaterialAlertDialog_MaterialComponents, activity, null, new int[0]), r_2.V(activity.getTheme(), R.attr.materialAlertDialogTheme) == null ? 0 : r_2.V(activity.getTheme(), R.attr.materialAlertDialogTheme).data);
        Context context = ((g.b_2) this.b).a;
        Resources.Theme theme = context.getTheme();
        n_2.a(context, null, R.attr.alertDialogStyle, R.style.MaterialAlertDialog_MaterialComponents);
        int[] attrs = o1.a_2.l;
        n_2.b(context, null, attrs, R.attr.alertDialogStyle, R.style.MaterialAlertDialog_MaterialComponents, new int[0]);
        TypedArray array = context.obtainStyledAttributes(null, attrs, R.attr.alertDialogStyle, R.style.MaterialAlertDialog_MaterialComponents);
        // Each inset uses the style attribute when set and the matching dimension resource
        // otherwise.
        int backgroundInsetStart = array.getDimensionPixelSize(2, context.getResources().getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_start));
        int backgroundInsetTop = array.getDimensionPixelSize(3, context.getResources().getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_top));
        int backgroundInsetEnd = array.getDimensionPixelSize(1, context.getResources().getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_end));
        int backgroundInsetBottom = array.getDimensionPixelSize(0, context.getResources().getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_bottom));
        // Recycled at once; the color is read from a second obtainStyledAttributes call below.
        array.recycle();
        // Start and end insets swap sides in right-to-left layouts.
        int left = context.getResources().getConfiguration().getLayoutDirection() == 1 ? backgroundInsetEnd : backgroundInsetStart;
        int right = context.getResources().getConfiguration().getLayoutDirection() == 1 ? backgroundInsetStart : backgroundInsetEnd;
        this.backgroundInsets = new Rect(left, backgroundInsetTop, right, backgroundInsetBottom);
        int surfaceColor = r_2.X(context, r_2.b0(context, R.attr.colorSurface, InsetDialogBuilder.class.getCanonicalName()));
        TypedArray colorArray = context.obtainStyledAttributes(null, attrs, R.attr.alertDialogStyle, R.style.MaterialAlertDialog_MaterialComponents);
        // Falls back to the theme's colorSurface when the style sets no color.
        int color = colorArray.getColor(4, surfaceColor);
        colorArray.recycle();
        j_2 drawable = new j_2(context, null, R.attr.alertDialogStyle, R.style.MaterialAlertDialog_MaterialComponents);
        drawable.o(context);
        drawable.s(ColorStateList.valueOf(color));
        // android.R.attr.dialogCornerRadius exists only from API 28.
        if (Build.VERSION.SDK_INT >= 28) {
            TypedValue typedValue = new TypedValue();
            theme.resolveAttribute(android.R.attr.dialogCornerRadius, typedValue, true);
            float dimension = typedValue.getDimension(((g.b_2) this.b).a.getResources().getDisplayMetrics());
            // Only a dimension value (type 5) that is not negative replaces the corner size;
            // anything else keeps the style's shape.
            if (typedValue.type == 5 && dimension >= 0.0f) {
                drawable.setShapeAppearanceModel(drawable.b.a.c(dimension));
            }
        }
        this.background = drawable;
    }

    @Override
    public final g_2 a() {
        g_2 dialog = super.a();
        Window window = dialog.getWindow();
        View decorView = window.getDecorView();
        j_2 background = this.background;
        if (background != null) {
            // The drawable takes the decor view's elevation at build time, not later changes.
            background.r(decorView.getElevation());
        }
        Rect insets = this.backgroundInsets;
        window.setBackgroundDrawable(new InsetDrawable(background, insets.left, insets.top, insets.right, insets.bottom));
        // The touch listener gets the same insets the background uses.
        decorView.setOnTouchListener(new DialogTouchListener(dialog, insets));
        return dialog;
    }
}
