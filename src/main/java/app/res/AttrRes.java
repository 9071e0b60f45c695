/*
 * Groups int identifier constants under attribute names. They are static final compile-time
 * constants, so they are inlined wherever they are read, and changing one means rebuilding the
 * code that reads it.
 */
package app.res;

public abstract class AttrRes {
    public static final int adyenCustomTabsNavigationBarColor = 2130903082;
    public static final int adyenCustomTabsNavigationBarDividerColor = 2130903083;
    public static final int adyenCustomTabsSecondaryToolbarColor = 2130903084;
    public static final int adyenCustomTabsToolbarColor = 2130903085;
    public static final int adyenRadius = 2130903089;
    public static final int adyenStrokeColor = 2130903090;
    public static final int adyenStrokeWidth = 2130903091;
}
