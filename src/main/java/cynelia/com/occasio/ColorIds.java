/*
 * Exposes the navigation bar and list cell colour resources as constants that other code can name.
 */
package cynelia.com.occasio;

/**
 * Colour resources of the navigation bar and the list cells.
 */
public final class ColorIds {

    /**
     * Holds constants only and cannot be instantiated.
     */
    private ColorIds() {}

    public static final int navigation_bar_color = R.color.navigation_bar_color;
    public static final int navigation_bar_title_color = R.color.navigation_bar_title_color;
    public static final int navigation_bar_accessory_color = R.color.navigation_bar_accessory_color;
    public static final int white = R.color.white;
    public static final int darker_grey = R.color.darker_grey;
    public static final int light_grey = R.color.light_grey;
}
