/*
 * Groups int identifier constants under color names, sorted by name with values rising in the same
 * order. The range runs from 2131034142 for backgroundColorNote to 2131035045 for white. The
 * abstract class adds no members beyond these fields.
 */
package app.res;

public abstract class ColorRes {
    public static final int backgroundColorNote = 2131034142;
    public static final int black = 2131034147;
    public static final int label_color = 2131034235;
    public static final int lineColor = 2131034237;
    public static final int primaryColor = 2131034908;
    public static final int searchViewBorderColor = 2131034923;
    public static final int stroke_color = 2131035006;
    public static final int textColor = 2131035019;
    public static final int textColorLink = 2131035020;
    public static final int textColorNote = 2131035021;
    public static final int text_color_primary = 2131035022;
    public static final int text_color_secondary = 2131035023;
    public static final int white = 2131035045;
}
