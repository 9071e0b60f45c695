/*
 * Integer style resource ids for the card view styles, kept as compile-time constants.
 */
package app.res;

public abstract class CardViewStyles {
    public static final int Base_CardView = 2131951887;
    public static final int CardView = 2131952179;
    public static final int CardView_Dark = 2131952180;
    public static final int CardView_Light = 2131952181;
}
