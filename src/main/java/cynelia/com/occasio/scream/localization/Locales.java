package cynelia.com.occasio.scream.localization;

import android.content.Context;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Text;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The localized texts of the app, looked up by key. Each source is an object from locale tag
 * ("en", "en-GB", "zh-Hans") to an object from key to text; the locale closest to the device's is
 * taken from each. A text is a string, an array of parts, {"token": name} for a value given at
 * lookup, or {"token": name, "forms": {"one": ..., "other": ...}} for a plural form chosen by that
 * value.
 */
public final class Locales implements TokenizedContainer {

    private final Map<String, Tokenized> texts = new HashMap<>();

    private Locales() {
    }

    /**
     * The app's own locales over the built-in formatting texts: where both have a key, the app's
     * text is used.
     */
    public static TokenizedContainer init(final JSONObject locales, final JSONObject formatting) throws JSONException {
        final Locales container = new Locales();
        container.add(formatting);
        container.add(locales);
        return container;
    }

    /**
     * Only the built-in formatting texts.
     */
    public static TokenizedContainer init(final JSONObject formatting) throws JSONException {
        final Locales container = new Locales();
        container.add(formatting);
        return container;
    }

    private void add(final JSONObject localized) throws JSONException {
        if (localized.length() == 0) return;
        final List<DeviceLocale.LocaleBundle> available = new ArrayList<>();
        final Iterator<String> tags = localized.keys();
        while (tags.hasNext()) {
            available.add(new DeviceLocale.LocaleBundle(tags.next()));
        }
        final JSONObject selected = localized.getJSONObject(Localization.INSTANCE.selectLocale(available).key);
        final Iterator<String> keys = selected.keys();
        while (keys.hasNext()) {
            final String key = keys.next();
            texts.put(key, Tokenized.init(Text.CREATOR, selected.get(key)));
        }
    }

    /**
     * A key no source gives, written like "native.objects.webView.actions.back.access", is read
     * from the app's string resource of that name with '_' for '.', when there is one.
     */
    private Tokenized find(final String key) {
        Tokenized text = texts.get(key);
        if (text == null) {
            final Context context = BaseOccasioApplication.getContext();
            final String resourceName = key.replace('.', '_');
            if (context.getResources().getIdentifier(resourceName, "string", context.getPackageName()) != 0) {
                text = new Tokenized.Native(Text.CREATOR, resourceName);
                texts.put(key, text);
            }
        }
        return text;
    }

    @Override
    public Type.Any getData(final String key, final Map<String, Text> values) {
        final Tokenized text = find(key);
        return text == null ? null : text.get(values);
    }

    @Override
    public Type.Any getData(final String key) {
        final Tokenized text = find(key);
        return text == null ? null : text.get();
    }
}
