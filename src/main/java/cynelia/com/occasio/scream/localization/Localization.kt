package cynelia.com.occasio.scream.localization

import jsonutils.JsonHelper

import android.os.Build
import android.os.LocaleList

import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.io.types.PrimitiveWrapper
import cynelia.com.occasio.scream.localization.DeviceLocale.LocaleBundle
import cynelia.com.occasio.scream.localization.DeviceLocale.LocaleWrapper

import io.attractions.renvelor.model.map.Localizable

import org.json.JSONException
import org.json.JSONObject

import java.util.Locale

object Localization {
    /**
     * Returns the value of `jsonObject` under the closest matching locale key, or null if that value is null
     */
    @JvmStatic
    fun getLocalisedPrimitive(jsonObject: JSONObject): PrimitiveWrapper.String? {
        // An object with no keys makes selectLocale throw IllegalArgumentException.
        val selectedLocale = selectLocale(localeBundleIterable(jsonObject))
        val key = selectedLocale.key
        return if (jsonObject.isNull(key)) null else PrimitiveWrapper.String(jsonObject.getString(key))
    }

    /**
     * Used when device localized is needed
     */
    @JvmStatic
    val resourcesLocale: LocaleBundle
        get() = LocaleBundle(BaseOccasioApplication.context.resourceLocale)

    /**
     * Transforms a JSONObject containing localizable values to an iterable of [LocaleBundle] objects
     * to be used by [selectLocale]
     */
    private fun localeBundleIterable(localisedObject: JSONObject): Iterable<LocaleBundle> {
        // Adapts JSONObject.keys() to an Iterable so the shared key-to-bundle mapping can be
        // reused.
        return localeBundleIterable(object : Iterable<String> {
            override fun iterator(): Iterator<String> {
                return localisedObject.keys()
            }
        })
    }

    @JvmStatic
    @Throws(JSONException::class)
    fun getLocalisedString(jsonObject: JSONObject, key: String): String {
        // A nested object is read as a map from locale tag to string. Any other value is returned
        // as a plain string, and getString throws JSONException if the key is absent.
        val targetObject = jsonObject.optJSONObject(key)
        if (targetObject != null) {
            val selectedLocale = selectLocale(localeBundleIterable(targetObject))
            val selectedLocaleKey = selectedLocale.key
            return targetObject.getString(selectedLocaleKey)
        } else {
            return jsonObject.getString(key)
        }
    }

    /**
     * Returns a string from `jsonObject` object under `key` key, choosing the closest matching element
     * Returns null if localized value is null
     */
    @JvmStatic
    fun nullableLocalisedString(
        jsonObject: JSONObject,
        key: String
    ): String? {
        // Same lookup as getLocalisedString, except that a null value gives null instead of a
        // string.
        val targetObject = jsonObject.optJSONObject(key)
        return if (targetObject != null) {
            val selectedLocale = selectLocale(localeBundleIterable(targetObject))
            val selectedLocaleKey = selectedLocale.key
            if (targetObject.isNull(selectedLocaleKey)) null else targetObject.getString(
                selectedLocaleKey
            )
        } else {
            JsonHelper.optStringOrNull(jsonObject, key)
        }
    }
    /**
     *
     * Selects a Locale out of the given availableLocales closest to the given desired locales
     * Uses locale matching logic orderer by importance:
     * 1. Full match (language, country, script)
     * 2. Language match + country match
     * 3. Language match + script match
     * 4. Language match
     * Falls back to the first available locale otherwise
     */
    private fun selectLocaleBestMatch(
        desiredLocales: List<DeviceLocale>,
        availableLocales: Iterable<LocaleBundle>
    ): LocaleBundle {
        // Locale priority tiers
        // 1. Full match (language, country, script)
        for (locale in desiredLocales) {
            // Tiers outrank the order of desired locales: a tier-1 match for a later desired
            // locale beats a tier-2 match for an earlier one. Within a tier, the first matching
            // bundle in iteration order wins.
            for (bundle in availableLocales) {
                // Every field must be equal here, with null matching only null. For desired en-GB
                // with bundles ["en", "en-GB"], "en-GB" is returned.
                if (bundle.language == locale.language && bundle.country == locale.country && bundle.script == locale.script) return bundle
            }
        }

        // 2. Language match + country match
        for (locale in desiredLocales) {
            for (bundle in availableLocales) {
                // Script is ignored here, so this tier catches bundles that were rejected above
                // only for a conflicting script.
                if (bundle.language == locale.language && (bundle.country == locale.country || bundle.country == null || locale.country == null)) return bundle
            }
        }
        // 3. Language match + script match
        for (locale in desiredLocales) {
            for (bundle in availableLocales) {
                // Country is ignored here. For example, desired en-GB picks an available en-US if
                // no bundle matched above.
                if (bundle.language == locale.language && (bundle.script == locale.script || bundle.script == null || locale.script == null)) return bundle
            }
        }
        // 4. Language match
        for (locale in desiredLocales) {
            for (bundle in availableLocales) {
                if (bundle.language == locale.language) return bundle
            }
        }
        // With no language match, the first bundle in iteration order is used; an empty set throws
        // instead.
        return availableLocales.firstOrNull() ?: throw IllegalArgumentException("No matching locales found")
    }

    private fun selectLocalePostNougat(availableLocalesIterable: Iterable<LocaleBundle>): LocaleBundle {
        val localeList = LocaleList.getDefault()
        val desiredLocales: MutableList<DeviceLocale> = ArrayList()
        // The app's resource locale goes first, so within each tier it outranks every entry from
        // the device list.
        desiredLocales.add(resourcesLocale)
        for (i in 0 until localeList.size()) {
            desiredLocales.add(LocaleWrapper(localeList[i]))
        }
        return selectLocaleBestMatch(desiredLocales, availableLocalesIterable)
    }

    private fun selectLocalePreNougat(availableLocalesIterable: Iterable<LocaleBundle>): LocaleBundle {
        return selectLocaleBestMatch(
            listOf(
                resourcesLocale,
                LocaleWrapper(Locale.getDefault())
            ), availableLocalesIterable
        )
    }

    /**
     * Selects a [LocaleBundle] out of the given availableLocales closest to the device's locales
     */
    fun selectLocale(availableLocales: Iterable<LocaleBundle>): LocaleBundle {
        // LocaleList, which holds the user's ordered locale preferences, needs API 24 (N). Older
        // devices offer only the single default locale.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) selectLocalePostNougat(
            availableLocales
        ) else selectLocalePreNougat(availableLocales)
    }

    private fun localeBundleIterable(localisedObject: Iterable<String>): Iterable<LocaleBundle> {
        // map builds a List, so the bundles can be walked again for every tier, even though the
        // JSONObject keys iterator is single-use.
        return localisedObject.map { locale -> LocaleBundle(locale) }
    }

    fun <T> getLocalisedPrimitive(map: Map<String, T>): T {
        val selectedLocale = selectLocale(localeBundleIterable(map.keys))
        // getValue cannot miss, because the selected key comes from map.keys; an empty map throws
        // in selectLocale first.
        return map.getValue(selectedLocale.key)
    }
}

/**
 * Unlocalized values are returned as they are, with no locale selection.
 */
fun Localizable.localize(): String =
    when (this) {
        is Localizable.Localized -> Localization.getLocalisedPrimitive(this.variants)
        is Localizable.Unlocalized -> this.value
    }
