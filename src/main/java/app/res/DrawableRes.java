/*
 * Groups four int identifier constants under drawable names, two of them sharing the
 * address_lookup_search prefix.
 */
package app.res;

public abstract class DrawableRes {
    public static final int address_lookup_search_border = 2131165323;
    public static final int address_lookup_search_input_arrow = 2131165324;
    public static final int cursor_shape = 2131165364;
    public static final int ic_placeholder_image = 2131165413;
}
