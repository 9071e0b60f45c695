/*
 * Groups int identifier constants under layout names, sorted by name with rising values. The
 * address_form_ entries come first: five carry the suffixes br, ca, default, gb and us, and one is
 * named input.
 */
package app.res;

public abstract class LayoutRes {
    /**
     * The address_form_ layouts, the two address_lookup_ layouts and adyen_component_view take
     * consecutive values 2131492909 through 2131492917. The later entries are spread with gaps.
     */
    public static final int address_form_br = 2131492909;
    public static final int address_form_ca = 2131492910;
    public static final int address_form_default = 2131492911;
    public static final int address_form_gb = 2131492912;
    public static final int address_form_input = 2131492913;
    public static final int address_form_us = 2131492914;
    public static final int address_lookup_option_item_view = 2131492915;
    public static final int address_lookup_view = 2131492916;
    public static final int adyen_component_view = 2131492917;
    public static final int country_view = 2131492937;
    public static final int default_pay_button_view = 2131492940;
    public static final int logo_view_holder = 2131492985;
    public static final int processing_payment_view = 2131493074;
    /**
     * recycler_list_with_image and spinner_list_with_image share the list_with_image suffix, just
     * as logo_view_holder and text_view_holder share view_holder.
     */
    public static final int recycler_list_with_image = 2131493078;
    public static final int spinner_list_with_image = 2131493087;
    public static final int text_item_view = 2131493137;
    public static final int text_view_holder = 2131493138;
    public static final int view_payment_in_progress = 2131493148;
}
