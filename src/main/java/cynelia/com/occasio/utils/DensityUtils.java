package cynelia.com.occasio.utils;

import android.content.res.Resources;

/**
 * Number helpers for sizes and values.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    /** a / b, or 0 when b is 0. */
    public static double safeDivide(double a, double b) {
        return b == 0 ? 0 : a / b;
    }

    /** The remainder of a / b (sign of a), or 0 when b is 0. */
    public static double remainder(double a, double b) {
        return b == 0 ? 0 : a % b;
    }

    /** dp to whole pixels at the screen's density, rounded to the nearest pixel. */
    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dpToPx(int dp) {
        return dpToPx((float) dp);
    }

    /** The same as dpToPx. */
    public static int toPixels(float dp) {
        return dpToPx(dp);
    }

    public static int toPixels(int dp) {
        return dpToPx((float) dp);
    }

    /** The same as dpToPx. */
    public static int dpToPixels(float dp) {
        return dpToPx(dp);
    }

    public static int dpToPixels(int dp) {
        return dpToPx((float) dp);
    }

    /** a / b rounded up, e.g. 10 items at 4 a page give 3 pages. */
    public static int ceilDiv(int a, int b) {
        return -Math.floorDiv(-a, b);
    }
}
