package cynelia.com.occasio.utils;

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
}
