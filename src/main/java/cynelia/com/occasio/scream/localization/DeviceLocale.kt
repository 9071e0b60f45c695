package cynelia.com.occasio.scream.localization

import java.util.Locale

/**
 * Used for handling of locale data. Can be constructed from [Locale] or other sources
 */
interface DeviceLocale {
    /**
     * ISO 639-1 language code (Eg. "en", "fr", "ar")
     */
    val language: String?

    /**
     * ISO 3166-1 alpha-2 country code (Eg. "GB", "US", "SA")
     */
    val country: String?

    /**
     * ISO 15924 script code (Eg. "Latn", "Hans", "Deva")
     */
    val script: String?
    fun toAndroidLocale(): Locale {
        val country = country
        val script = script
        // A script without a country is dropped, which leaves a Locale built from language alone.
        return if (country != null && script != null) {
            Locale.Builder().setLanguage(language).setRegion(country).setScript(script).build()
        } else if (country != null) {
            Locale(language, country)
        } else {
            Locale(language)
        }
    }

    class LocaleBundle(@JvmField val key: String) :
        DeviceLocale {
        override val language: String?
        override val country: String?
        override val script: String?

        init {
            // forLanguageTag splits a tag such as "zh-Hans-CN" into language "zh", script "Hans"
            // and country "CN"; parts the tag lacks come back empty.
            val localeBundle = Locale.forLanguageTag(key)
            language = localeBundle.language
            val localeCountry = localeBundle.country
            // Empty parts become null, and locale matching treats null as "any".
            country = if (localeCountry.isNotEmpty()) localeCountry else null
            val localeScript = localeBundle.script
            script = if (localeScript.isNotEmpty()) localeScript else null
        }
    }

    class LocaleWrapper(locale: Locale) :
        DeviceLocale {
        override val language: String = locale.language
        override val country: String?
        override val script: String?

        init {
            val localeCountry = locale.country
            country = if (localeCountry.isNotEmpty()) localeCountry else null
            val localeScript = locale.script
            script = if (localeScript.isNotEmpty()) localeScript else null
        }
    }
}
