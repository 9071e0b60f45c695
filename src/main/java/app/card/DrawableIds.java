/*
 * Holds two drawable resource ids, each copied from the same-named R.drawable field.
 */
package app.card;

public abstract class DrawableIds {
    public static final int ic_camera = R.drawable.ic_camera;
    public static final int ic_card = R.drawable.ic_card;
}
