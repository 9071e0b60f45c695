/*
 * Two-value enum, SHOW or HIDE, naming whether a card is visible.
 */
package app.card;

public enum CardVisibility {
    SHOW,
    HIDE,
}
