package cynelia.com.occasio.scream.localization;

import android.icu.text.PluralRules;

/**
 * The CLDR plural categories a localized text may give forms for.
 */
public enum Plurality {
    zero,
    one,
    two,
    few,
    many,
    other;

    /**
     * The category a form is given under ("one", "other" ...). An unknown name throws
     * IllegalArgumentException.
     */
    public static Plurality getPluralityForKey(String key) {
        return Plurality.valueOf(key);
    }

    /**
     * The category the locale's plural rules give the number. Without a number the category is
     * other.
     */
    public static Plurality getPluralityForParam(DeviceLocale.LocaleBundle locale, DecimalProperties number) {
        if (number == null) {
            return other;
        }
        String keyword = PluralRules.forLocale(locale.toAndroidLocale()).select(number.getValue());
        return getPluralityForKey(keyword);
    }
}
