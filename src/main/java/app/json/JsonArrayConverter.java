/*
 * Converts org.json arrays to Java lists of integers or strings and back. Every method returns
 * null for null input, and list results are wrapped as unmodifiable. The methods are static and
 * the constructor is private, so INSTANCE is the only instance.
 */
package app.json;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;

public final class JsonArrayConverter {
    public static final JsonArrayConverter INSTANCE = new JsonArrayConverter();

    @Nullable
    public static final List<Integer> toIntegerList(@Nullable JSONArray array) throws JSONException {
        if (array == null) {
            return null;
        }
        List list = new ArrayList();
        int length = array.length();
        for (int i = 0; i < length; i++) {
            // The raw element type is checked first, so values such as 2.0, "2" or null throw
            // instead of being coerced by optInt. Once the check passes, optInt returns the stored
            // value.
            if (!(array.opt(i) instanceof Integer)) {
                throw new JSONException("type is not integer");
            }
            list.add(array.optInt(i));
        }
        return Collections.unmodifiableList(list);
    }

    @Nullable
    public static final List<String> toStringList(@Nullable JSONArray array) {
        if (array == null) {
            return null;
        }
        List list = new ArrayList();
        int length = array.length();
        for (int i = 0; i < length; i++) {
            // With a null fallback, any entry for which optString gives null is skipped, so the
            // result can be shorter than the array.
            String value = array.optString(i, null);
            if (value != null) {
                list.add(value);
            }
        }
        return Collections.unmodifiableList(list);
    }

    @Nullable
    public static final JSONArray toIntegerJsonArray(@Nullable List<Integer> list) {
        if (list == null) {
            return null;
        }
        JSONArray array = new JSONArray();
        // Each element is unboxed through intValue, so the list must not hold null entries.
        for (Number integer : list) {
            array.put(integer.intValue());
        }
        return array;
    }

    @Nullable
    public static final JSONArray toNonEmptyStringJsonArray(@Nullable List<String> list) {
        if (list == null) {
            return null;
        }
        JSONArray array = new JSONArray();
        // Works in two passes. The first keeps strings that are neither null nor zero-length, and
        // the second appends them in order. For example, ["a", "", null, " "] becomes ["a", " "],
        // because whitespace counts as non-empty.
        Iterable sourceList = list;
        Collection destination = new ArrayList();
        for (Object sourceElement : sourceList) {
            String text = (String) sourceElement;
            boolean isEmpty = true;
            if (text != null && text.length() != 0) {
                isEmpty = false;
            }
            if (!isEmpty) {
                destination.add(sourceElement);
            }
        }
        Iterable nonEmptyValues = destination;
        for (Object value : nonEmptyValues) {
            array.put((String) value);
        }
        return array;
    }

    private JsonArrayConverter() {
    }
}
