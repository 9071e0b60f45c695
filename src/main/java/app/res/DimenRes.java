/*
 * Groups int identifier constants under dimension names: input heights, logo sizes, a button
 * height and a set of standard margins. They are sorted by name, with values rising in that order.
 */
package app.res;

public abstract class DimenRes {
    public static final int input_height = 2131099833;
    public static final int input_layout_height = 2131099834;
    public static final int logo_height = 2131099839;
    public static final int logo_large_height = 2131099840;
    public static final int logo_large_width = 2131099841;
    public static final int logo_small_height = 2131099842;
    public static final int logo_small_width = 2131099843;
    public static final int logo_width = 2131099844;
    public static final int primary_button_height = 2131100490;
    /**
     * The six standard_ margin constants take consecutive values 2131100502 to 2131100507 in name
     * order. standard_margin sits between the half and one-and-a-half entries because of
     * alphabetical sorting, not size.
     */
    public static final int standard_double_margin = 2131100502;
    public static final int standard_half_margin = 2131100503;
    public static final int standard_margin = 2131100504;
    public static final int standard_one_half_margin = 2131100505;
    public static final int standard_quarter_margin = 2131100506;
    public static final int standard_three_quarters_margin = 2131100507;
}
