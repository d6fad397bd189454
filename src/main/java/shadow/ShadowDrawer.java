/*
 * Holds the path, paints and alpha-scaled shadow colors used to draw a shadow. The constructor
 * derives three shades of black through updateColors, then builds a dithered fill paint and a copy
 * of it. A later updateColors call re-derives the shades from another color but recolors
 * strongPaint only.
 */
package shadow;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import androidx.core.graphics.ColorUtils;

public final class ShadowDrawer {

    // ─────────────────────────────────────────────────────────────────────────
    // Pre-allocated gradient array literals
    // ─────────────────────────────────────────────────────────────────────────
    public static final int[]   gradientColors3 = new int[3];
    /**
     * The color arrays are static, so every instance shares them and whatever is written into
     * them.
     */
    public static final float[] gradientStops3  = {0.0f, 0.5f, 1.0f};

    public static final int[]   gradientColors4 = new int[4];
    /**
     * The first two stops are both 0.0, so the first two colors meet at the same position.
     */
    public static final float[] gradientStops4  = {0.0f, 0.0f, 0.5f, 1.0f};

    // ─────────────────────────────────────────────────────────────────────────
    // Shadow Path
    // ─────────────────────────────────────────────────────────────────────────
    public final Path shadowPath = new Path();

    // ─────────────────────────────────────────────────────────────────────────
    // Paint Objects
    // ─────────────────────────────────────────────────────────────────────────
    public final Paint clearPaint = new Paint();
    public final Paint strongPaint = new Paint();
    public final Paint basePaint;
    public final Paint copyPaint;

    // ─────────────────────────────────────────────────────────────────────────
    // Colors
    // ─────────────────────────────────────────────────────────────────────────
    public int strongColor;
    public int mediumColor;
    public int faintColor;

    public ShadowDrawer() {
        // updateColors runs before basePaint and copyPaint are assigned. That works because it
        // only touches strongPaint, whose field initializer has already run.
        updateColors(Color.BLACK);
        clearPaint.setColor(Color.TRANSPARENT);

        basePaint = new Paint(Paint.DITHER_FLAG);
        basePaint.setStyle(Paint.Style.FILL);
        // copyPaint starts with basePaint's dither flag and fill style as separate settings, so
        // later changes to one do not reach the other.
        copyPaint = new Paint(basePaint);
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Utility Methods
    // ─────────────────────────────────────────────────────────────────────────
    public final void updateColors(int shadowColor) {

        // 0.27 × 255 = 68.85, which the int cast cuts to alpha 68. The medium shade gets 0.08 ×
        // 255 = 20.4, so 20. The faint shade keeps the RGB at alpha 0.
        strongColor = ColorUtils.setAlphaComponent(shadowColor, (int) (0.27f * 255));
        mediumColor = ColorUtils.setAlphaComponent(shadowColor, (int) (0.08f * 255));
        faintColor  = ColorUtils.setAlphaComponent(shadowColor, 0);

        // Only strongPaint follows the color. mediumColor and faintColor are just stored in
        // fields.
        strongPaint.setColor(strongColor);
    }
}
