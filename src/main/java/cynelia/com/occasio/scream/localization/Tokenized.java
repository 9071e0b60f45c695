/*
 * Turns a parsed JSON localization value into a tree of pieces that render to a string, or to a
 * typed data value, from a map of named Text props. init picks the piece from the JSON shape.
 * Arrays become Array, which joins its children. Objects with "forms" become Cardinal, which picks
 * a plural form from a numeric prop. Other objects become Token, which substitutes one prop, and
 * anything else becomes a fixed Basic. Typed pieces pass their rendered string through the given
 * data creator, and Native reads an Android string resource by name.
 */
package cynelia.com.occasio.scream.localization;

import android.content.res.Resources;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Text;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

abstract class Tokenized {
    /**
     * Returns the value with no props; Typed implements this as get with an empty map, so pieces
     * that depend on props see no values.
     */
    public abstract Type.Data get();

    public abstract Type.Data get(Map<String, Text> props);

    /**
     * Renders plain text; Array and Cardinal call this on their children with the same props,
     * which is how values reach nested pieces.
     */
    protected abstract String getString(Map<String, Text> props);

    /**
     * Recursive factory: Array and Cardinal call it back for their elements and forms, so nested
     * JSON of any depth becomes a tree. The "forms" check comes before the Token fallback because
     * a Cardinal object also carries "token". For example, {"token":"n","forms":{...}} becomes a
     * Cardinal, while {"token":"n"} becomes a Token.
     */
    public static Tokenized init(final Creator.Data dataType, final Object json)
            throws JSONException {
        if (json instanceof JSONArray)
            return new Array(dataType, (JSONArray) json);
        else if (json instanceof JSONObject) {
            final JSONObject jsn = (JSONObject) json;
            if (jsn.has("forms"))
                return new Cardinal(dataType, jsn);
            return new Token(dataType, jsn);
        } else
            return new Basic(dataType, json);
    }


    /**
     * Joins the rendered children in array order; e.g. ["You have ", {"token":"n"}, " items"] with
     * n set to "3" renders "You have 3 items".
     */
    static class Array extends Typed {
        private final List<Tokenized> tokenizedList = new ArrayList<>();

        public Array(final Creator.Data dataType, final JSONArray json)
                throws JSONException {
            super(dataType);
            // Each element is parsed with the same data creator as the array.
            for (int i = 0; i < json.length(); i++)
                tokenizedList.add(init(dataType, json.get(i)));
        }

        @Override
        protected PrimitiveWrapper getPrimitive(final Map<String, Text> props) {
            return new PrimitiveWrapper.String(getString(props));
        }

        @Override
        public String getString(final Map<String, Text> props) {
            final StringBuilder str = new StringBuilder();
            for (final Tokenized item : tokenizedList)
                str.append(item.getString(props));
            return str.toString();
        }
    }


    static class Cardinal extends Token {
        /**
         * Keyed by plural category; a later JSON key that maps to the same category replaces the
         * earlier entry.
         */
        private final HashMap<Plurality, Tokenized> cardinalityTokenizedHashMap = new HashMap<>();

        public Cardinal(final Creator.Data dataType, final JSONObject json)
                throws JSONException {
            // The Token constructor reads the required "token" string, which here names the prop
            // holding the count.
            super(dataType, json);
            final JSONObject forms = json.getJSONObject("forms");
            final Iterator<String> iter = forms.keys();
            while (iter.hasNext()) {
                final String key = iter.next();
                cardinalityTokenizedHashMap.put(Plurality.getPluralityForKey(key), init(dataType, (forms.get(key))));
            }
        }

        /**
         * Looks up the prop named by token and asks Plurality for its category under the current
         * resources locale; when the prop is absent, null decimal properties are passed on.
         */
        private Plurality getPlurality(final Map<String, Text> props) {
            final Text decimalText = props.get(token);
            return Plurality.getPluralityForParam(Localization.getResourcesLocale(),
                    decimalText != null ? decimalText.getDecimalProperties() : null);
        }

        @Override
        public String getString(final Map<String, Text> props) {
            // Renders only the form for that category, with the same props, so the count token can
            // also appear inside the chosen form.
            return cardinalityTokenizedHashMap.get(getPlurality(props)).getString(props);
        }
    }


    /**
     * Substitutes the text of one named prop; when the map has no entry for token, getString
     * returns null.
     */
    static class Token extends Typed {
        protected final String token;

        public Token(final Creator.Data dataType, final JSONObject json)
                throws JSONException {
            super(dataType);
            token = json.getString("token");
        }

        @Override
        protected PrimitiveWrapper getPrimitive(final Map<String, Text> props) {
            return new PrimitiveWrapper.String(getString(props));
        }

        @Override
        public String getString(final Map<String, Text> props) {
            final Text prop = props.get(token);
            if (prop != null)
                return prop.getText();
            return null;
        }
    }


    /**
     * Holds a literal JSON scalar whose string and data forms are fixed at construction; props are
     * ignored.
     */
    static class Basic extends Tokenized {
        private final String stringValue;
        private final Type.Data dataValue;

        public Basic(final Creator.Data dataType, final Object value) {
            // A null value renders as an empty string and yields null data.
            if (value != null) {
                final PrimitiveWrapper prim = PrimitiveWrapper.fromObject(value);
                stringValue = String.valueOf(prim.getValue());
                // With no data creator the primitive's own data form is used; otherwise the
                // creator builds the typed value from the primitive.
                dataValue = dataType != null ? (Type.Data) dataType.withPrimitive(prim) : prim.toData();
            } else {
                stringValue = "";
                dataValue = null;
            }
        }

        @Override
        public Type.Data get(final Map<String, Text> props) {
            return dataValue;
        }

        @Override
        public String getString(final Map<String, Text> props) {
            return stringValue;
        }

        @Override
        public Type.Data get() {
            return dataValue;

        }
    }


    /**
     * Looks up a string resource by name in the application package on every render; props are
     * ignored.
     */
    static class Native extends Typed {
        private final String resourceName;

        protected Native(final Creator.Data dataType, final String resourceName) {
            super(dataType);
            this.resourceName = resourceName;
        }

        @Override
        protected PrimitiveWrapper getPrimitive(final Map<String, Text> props) {
            return new PrimitiveWrapper.String(getString(props));
        }

        @Override
        protected String getString(final Map<String, Text> props) {
            final Resources res =  BaseOccasioApplication.getContext().getResources();
            // getIdentifier resolves the name to an id at call time, so resourceName must be the
            // name of a string resource in the app package.
            return res.getString(res.getIdentifier(resourceName, "string", BaseOccasioApplication.getContext().getPackageName()));
        }
    }


    /**
     * Builds data by passing the rendered primitive to the stored creator; both get methods are
     * final, so subclasses only supply getPrimitive.
     */
    static abstract class Typed extends Tokenized {
        private final Creator.Data dataTypeConstructor;

        protected Typed(final Creator.Data dataType) {
            super();
            dataTypeConstructor = dataType;
        }

        protected abstract PrimitiveWrapper getPrimitive(Map<String, Text> props);

        public final Type.Data get(final Map<String, Text> props) {
            return (Type.Data) dataTypeConstructor.withPrimitive(getPrimitive(props));
        }

        @Override
        public final Type.Data get() {
            // A fresh empty map stands for "no props".
            return get(new HashMap<>());
        }
    }
}
