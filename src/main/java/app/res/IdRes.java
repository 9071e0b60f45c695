/*
 * Groups int identifier constants under view names, sorted by name with values rising in that
 * order. Most names follow a widgetType_purpose pattern such as editText_city or
 * progressBar_paymentInProgress. addressFormInput, divider, payButton and textView do not.
 */
package app.res;

public abstract class IdRes {
    public static final int addressFormInput = 2131296334;
    public static final int autoCompleteTextView_country = 2131296358;
    public static final int autoCompleteTextView_state = 2131296362;
    public static final int button_manualEntry = 2131296417;
    /**
     * Ids containing paymentInProgress cover a cancel button here, and further down a progress bar
     * plus title and description text views.
     */
    public static final int button_paymentInProgress_cancel = 2131296419;
    public static final int button_submitAddress = 2131296422;
    public static final int divider = 2131296546;
    /**
     * Each editText_ id has a textInputLayout_ id with the same suffix: apartmentSuite, city,
     * houseNumber, postalCode, provinceTerritory and street. The two autoCompleteTextView_ ids
     * pair the same way with textInputLayout_country and textInputLayout_state.
     */
    public static final int editText_apartmentSuite = 2131296571;
    public static final int editText_city = 2131296578;
    public static final int editText_houseNumber = 2131296586;
    public static final int editText_postalCode = 2131296598;
    public static final int editText_provinceTerritory = 2131296599;
    public static final int editText_street = 2131296605;
    public static final int frameLayout_buttonContainer = 2131296665;
    public static final int frameLayout_componentContainer = 2131296666;
    public static final int imageView_brandLogo = 2131296708;
    public static final int imageView_logo = 2131296713;
    public static final int linearLayout_formContainer = 2131296752;
    public static final int payButton = 2131296882;
    /**
     * progressBar and progressBar_paymentInProgress are distinct ids with adjacent values,
     * 2131296917 and 2131296918.
     */
    public static final int progressBar = 2131296917;
    public static final int progressBar_paymentInProgress = 2131296918;
    public static final int recyclerView_addressLookupOptions = 2131296934;
    /**
     * textInputLayout_addressLookupQuerySearch is the only textInputLayout_ id with no editText_
     * or autoCompleteTextView_ partner.
     */
    public static final int textInputLayout_addressLookupQuerySearch = 2131297076;
    public static final int textInputLayout_apartmentSuite = 2131297077;
    public static final int textInputLayout_city = 2131297084;
    public static final int textInputLayout_country = 2131297085;
    public static final int textInputLayout_houseNumber = 2131297093;
    public static final int textInputLayout_postalCode = 2131297108;
    public static final int textInputLayout_provinceTerritory = 2131297109;
    public static final int textInputLayout_state = 2131297115;
    public static final int textInputLayout_street = 2131297116;
    public static final int textView = 2131297122;
    public static final int textView_addressDescription = 2131297123;
    public static final int textView_addressHeader = 2131297124;
    public static final int textView_country = 2131297131;
    public static final int textView_countryCode = 2131297132;
    public static final int textView_error = 2131297138;
    public static final int textView_header = 2131297141;
    public static final int textView_initialDisclaimer = 2131297148;
    /**
     * textView_manualEntryError and textView_manualEntryInitial share the manualEntry suffix with
     * button_manualEntry, but their values, 2131297152 and 2131297153, lie far from the button's
     * 2131296417.
     */
    public static final int textView_manualEntryError = 2131297152;
    public static final int textView_manualEntryInitial = 2131297153;
    public static final int textView_paymentInProgress_description = 2131297159;
    public static final int textView_paymentInProgress_title = 2131297160;
    public static final int textView_title = 2131297167;
}
