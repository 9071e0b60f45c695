/*
 * Mirrors string resource ids from R under identical names, so card and checkout texts can be
 * looked up through one abstract holder. Every field is a static final int set once when the class
 * initializes, copied straight from the matching R.string field. Entries are ordered
 * alphabetically by name, so the ids for one form field are spread out; keep that order when
 * adding new ones.
 */
package app.card;

public abstract class StringIds {
    /**
     * One of just two ids lacking the checkout_ prefix; the other is store_payment_method, last in
     * the list.
     */
    public static final int card_number_4digit = R.string.card_number_4digit;
    public static final int checkout_card_brand_not_supported = R.string.checkout_card_brand_not_supported;
    public static final int checkout_card_dual_brand_description = R.string.checkout_card_dual_brand_description;
    public static final int checkout_card_dual_brand_title = R.string.checkout_card_dual_brand_title;
    /**
     * Expiry-date ids begin here: a format label, a required hint and an optional hint; the
     * matching error texts sit lower, under checkout_expiry_date_not_valid.
     */
    public static final int checkout_card_expiry_date_format_label = R.string.checkout_card_expiry_date_format_label;
    public static final int checkout_card_expiry_date_hint = R.string.checkout_card_expiry_date_hint;
    public static final int checkout_card_expiry_date_optional_hint = R.string.checkout_card_expiry_date_optional_hint;
    public static final int checkout_card_formatted_brand_name_not_supported = R.string.checkout_card_formatted_brand_name_not_supported;
    public static final int checkout_card_holder_hint = R.string.checkout_card_holder_hint;
    /**
     * Four installment option labels follow, with regular_with_price as a variant of the regular
     * label; the section title comes after them only because of the alphabetical order.
     */
    public static final int checkout_card_installments_option_one_time = R.string.checkout_card_installments_option_one_time;
    public static final int checkout_card_installments_option_regular = R.string.checkout_card_installments_option_regular;
    public static final int checkout_card_installments_option_regular_with_price = R.string.checkout_card_installments_option_regular_with_price;
    public static final int checkout_card_installments_option_revolving = R.string.checkout_card_installments_option_revolving;
    public static final int checkout_card_installments_title = R.string.checkout_card_installments_title;
    public static final int checkout_card_number_hint = R.string.checkout_card_number_hint;
    public static final int checkout_card_number_not_valid = R.string.checkout_card_number_not_valid;
    public static final int checkout_card_postal_not_valid = R.string.checkout_card_postal_not_valid;
    public static final int checkout_card_scan_button = R.string.checkout_card_scan_button;
    /**
     * Security-code format ids come in a 3-digit and a 4-digit version, followed by a required and
     * an optional hint; the error text is checkout_security_code_not_valid further down.
     */
    public static final int checkout_card_security_code_format_3_digits = R.string.checkout_card_security_code_format_3_digits;
    public static final int checkout_card_security_code_format_4_digits = R.string.checkout_card_security_code_format_4_digits;
    public static final int checkout_card_security_code_hint = R.string.checkout_card_security_code_hint;
    public static final int checkout_card_security_code_optional_hint = R.string.checkout_card_security_code_optional_hint;
    /**
     * Three expiry-date error ids: a general one, plus separate ones for a date too far in the
     * future and one too old.
     */
    public static final int checkout_expiry_date_not_valid = R.string.checkout_expiry_date_not_valid;
    public static final int checkout_expiry_date_not_valid_too_far_in_future = R.string.checkout_expiry_date_not_valid_too_far_in_future;
    public static final int checkout_expiry_date_not_valid_too_old = R.string.checkout_expiry_date_not_valid_too_old;
    public static final int checkout_holder_name_not_valid = R.string.checkout_holder_name_not_valid;
    /**
     * The kcp ids pair each hint with an invalid message, except checkout_kcp_tax_number_hint,
     * which has no invalid entry of its own.
     */
    public static final int checkout_kcp_birth_date_or_tax_number_hint = R.string.checkout_kcp_birth_date_or_tax_number_hint;
    public static final int checkout_kcp_birth_date_or_tax_number_invalid = R.string.checkout_kcp_birth_date_or_tax_number_invalid;
    public static final int checkout_kcp_password_hint = R.string.checkout_kcp_password_hint;
    public static final int checkout_kcp_password_invalid = R.string.checkout_kcp_password_invalid;
    public static final int checkout_kcp_tax_number_hint = R.string.checkout_kcp_tax_number_hint;
    public static final int checkout_security_code_not_valid = R.string.checkout_security_code_not_valid;
    public static final int checkout_social_security_number_hint = R.string.checkout_social_security_number_hint;
    public static final int checkout_social_security_number_not_valid = R.string.checkout_social_security_number_not_valid;
    public static final int store_payment_method = R.string.store_payment_method;
}
