/*
 * Second enum with the same two values, SHOW and HIDE, as CardVisibility.
 */
package app.card;

public enum ViewVisibility {
    SHOW,
    HIDE,
}
