/*
 * Groups int identifier constants under string names, sorted by name with values rising in that
 * order. Most belong to the checkout address form and address lookup. The rest cover payment
 * progress, error dialogs, validation messages and the pay button.
 */
package app.res;

public abstract class StringRes {
    /**
     * Each checkout_address_form_ hint constant has an _optional sibling whose value is exactly
     * one higher. For example, address_hint is 2131886166 and address_hint_optional is 2131886167.
     */
    public static final int checkout_address_form_address_hint = 2131886166;
    public static final int checkout_address_form_address_hint_optional = 2131886167;
    public static final int checkout_address_form_apartment_suite_hint = 2131886168;
    public static final int checkout_address_form_apartment_suite_hint_optional = 2131886169;
    /**
     * billing_address_title and field_not_valid are the only checkout_address_form_ entries
     * without an _optional sibling.
     */
    public static final int checkout_address_form_billing_address_title = 2131886170;
    public static final int checkout_address_form_city_hint = 2131886171;
    public static final int checkout_address_form_city_hint_optional = 2131886172;
    public static final int checkout_address_form_city_town_hint = 2131886173;
    public static final int checkout_address_form_city_town_hint_optional = 2131886174;
    public static final int checkout_address_form_country_hint = 2131886175;
    public static final int checkout_address_form_country_hint_optional = 2131886176;
    public static final int checkout_address_form_field_not_valid = 2131886177;
    public static final int checkout_address_form_house_number_hint = 2131886178;
    public static final int checkout_address_form_house_number_hint_optional = 2131886179;
    public static final int checkout_address_form_province_territory_hint = 2131886180;
    public static final int checkout_address_form_province_territory_hint_optional = 2131886181;
    public static final int checkout_address_form_states_hint = 2131886182;
    public static final int checkout_address_form_states_hint_optional = 2131886183;
    public static final int checkout_address_form_street_hint = 2131886184;
    public static final int checkout_address_form_street_hint_optional = 2131886185;
    public static final int checkout_address_form_zip_code_hint = 2131886186;
    public static final int checkout_address_form_zip_code_hint_optional = 2131886187;
    /**
     * The checkout_address_lookup_ entries take consecutive values from 2131886188 to 2131886195.
     * lookup_hint among them has no _optional pair, unlike the form hints.
     */
    public static final int checkout_address_lookup_empty = 2131886188;
    public static final int checkout_address_lookup_empty_description = 2131886189;
    public static final int checkout_address_lookup_enter_manually = 2131886190;
    public static final int checkout_address_lookup_hint = 2131886191;
    public static final int checkout_address_lookup_initial = 2131886192;
    public static final int checkout_address_lookup_initial_description = 2131886193;
    public static final int checkout_address_lookup_submit = 2131886194;
    public static final int checkout_address_lookup_validation_empty = 2131886195;
    /**
     * checkout_address_postal_code_hint sits outside the checkout_address_form_ prefix but still
     * follows the same pairing, at 2131886196 and 2131886197, right after the lookup block.
     */
    public static final int checkout_address_postal_code_hint = 2131886196;
    public static final int checkout_address_postal_code_hint_optional = 2131886197;
    public static final int checkout_processing_payment = 2131886321;
    public static final int checkout_social_security_number_not_valid = 2131886343;
    public static final int component_error = 2131886397;
    public static final int confirm_preauthorization = 2131886398;
    public static final int error_dialog_button = 2131886409;
    public static final int error_dialog_title = 2131886410;
    public static final int pay_button = 2131886635;
    public static final int pay_button_with_value = 2131886636;
    /**
     * The three paymentInProgressView_ strings (cancelButton, loadingText and title) take
     * consecutive values from 2131886638 to 2131886640.
     */
    public static final int paymentInProgressView_cancelButton = 2131886638;
    public static final int paymentInProgressView_loadingText = 2131886639;
    public static final int paymentInProgressView_title = 2131886640;
}
