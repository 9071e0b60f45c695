package cynelia.com.occasio;

/**
 * Drawables of the navigation bar's up button.
 */
public final class DrawableIds {

    private DrawableIds() {}

    public static final int ic_close = R.drawable.ic_close;
    public static final int ic_control_bar_accessory_arrow_back_std = R.drawable.ic_control_bar_accessory_arrow_back_std;
}
