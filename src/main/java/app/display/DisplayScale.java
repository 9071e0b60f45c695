/*
 * Maps a screen density onto a fixed 1x, 2x or 3x scale, each with an integer ratio and a target
 * density in dpi. fromDpi sorts a raw dpi into a scale, fromRatio picks a scale by its ratio, and
 * forCurrentDisplay passes the system display's densityDpi to fromDpi.
 */
package app.display;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

public enum DisplayScale {

    /**
     * None keeps ratio 1 but takes the device's own densityDpi, read once when the enum class is
     * initialised.
     */
    None(1, Resources.getSystem().getDisplayMetrics().densityDpi),
    OneTimes(1,  DisplayMetrics.DENSITY_DEFAULT),
    TwoTimes(2, DisplayMetrics.DENSITY_DEFAULT * 2),
    ThreeTimes(3, DisplayMetrics.DENSITY_DEFAULT * 3);

    private final int ratio;

    private final int density;

    DisplayScale(int ratio, int density) {
        this.ratio = ratio;
        this.density = density;
    }

    /**
     * Only the listed bucket constants match exactly, so any other dpi, such as 400 or 480 but
     * also 200, falls through to ThreeTimes.
     */
    public static @NonNull DisplayScale fromDpi(int dpi) {
        switch (dpi) {
            case DisplayMetrics.DENSITY_LOW:
            case DisplayMetrics.DENSITY_MEDIUM:
                return DisplayScale.OneTimes;
            case DisplayMetrics.DENSITY_TV:
            case DisplayMetrics.DENSITY_HIGH:
            case DisplayMetrics.DENSITY_280:
            case DisplayMetrics.DENSITY_XHIGH:
                return DisplayScale.TwoTimes;
            default:
                return DisplayScale.ThreeTimes;
        }
    }

    /**
     * A ratio outside 1 to 3, such as 0 or 4, gives None rather than null.
     */
    public static @NonNull DisplayScale fromRatio(int ratio) {
        switch (ratio) {
            case 1:
                return DisplayScale.OneTimes;
            case 2:
                return DisplayScale.TwoTimes;
            case 3:
                return DisplayScale.ThreeTimes;
            default:
                return DisplayScale.None;
        }
    }

    public static @NonNull DisplayScale forCurrentDisplay() {
        return fromDpi(Resources.getSystem().getDisplayMetrics().densityDpi);
    }

    public int getDensity() {
        return density;
    }

    public int getRatio() {
        return ratio;
    }
}
