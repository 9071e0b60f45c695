/*
 * Holds six layout resource ids, each copied unchanged from the same-named R.layout field, so
 * layouts can be referenced through this abstract holder.
 */
package app.card;

public abstract class LayoutIds {
    public static final int brand_logo = R.layout.brand_logo;
    public static final int card_brand_item = R.layout.card_brand_item;
    public static final int card_view = R.layout.card_view;
    public static final int fragment_card_scanning = R.layout.fragment_card_scanning;
    public static final int installment_view = R.layout.installment_view;
    public static final int stored_card_view = R.layout.stored_card_view;
}
