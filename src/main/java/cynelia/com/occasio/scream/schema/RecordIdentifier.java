/*
 * Pairs a record id with its origin to form the key under which records are stored and looked up.
 * Equality and hash cover both parts, so the same id from the bundle and from the user are
 * different keys. The private constructor closes IDType to its two nested kinds. Each kind
 * converts from script and JSON values and back to JSON, and compares by value.
 */
package cynelia.com.occasio.scream.schema;

import androidx.annotation.NonNull;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.javascript.JavaScriptValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Identifies a record within its entity: the id and where the record comes from (the data bundle
 * or the user).
 */
public final class RecordIdentifier {
    private final IDType identifier;
    private final Source source;

    public RecordIdentifier(final IDType identifier, final Source source) {
        this.identifier = identifier;
        this.source = source;
    }

    public IDType getIdentifier() {
        return identifier;
    }

    public Source getSource() {
        return source;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof RecordIdentifier)) return false;
        final RecordIdentifier other = (RecordIdentifier) o;
        // Example: Bundle:42 and User:42 are unequal even though their ids are equal.
        return identifier.equals(other.identifier) && source == other.source;
    }

    @Override
    public int hashCode() {
        return Objects.hash(identifier, source);
    }

    @NonNull
    @Override
    public String toString() {
        return source + ":" + identifier;
    }

    public enum Source {
        /**
         * Names are written with name() and read back with valueOf or fromString, so renaming a
         * constant stops saved references from resolving.
         */
        Bundle, User;

        /**
         * The source with that name, in any case, or null.
         */
        public static Source fromString(final String name) {
            // A null name matches nothing, since equalsIgnoreCase(null) is false, and yields null.
            for (final Source source : values()) {
                if (source.name().equalsIgnoreCase(name))
                    return source;
            }
            return null;
        }
    }

    /**
     * A numeric id or a UUID.
     */
    public abstract static class IDType {

        /**
         * Private, so Numeric and Uuid are the only subclasses.
         */
        private IDType() {
        }

        /**
         * A number gives a numeric id, a string a UUID; anything else is an InvalidPrimitive.
         */
        public static IDType fromJavaScriptValue(final JavaScriptValue value) {
            if (value != null && value.isNumber())
                return new Numeric(value.asNumber().longValue());
            if (value != null && value.isString()) {
                try {
                    // A string not in UUID form makes UUID.fromString throw
                    // IllegalArgumentException, reported as InvalidPrimitive.
                    return new Uuid(UUID.fromString(value.asString()));
                } catch (final IllegalArgumentException e) {
                    throw new Creator.InvalidPrimitive();
                }
            }
            throw new Creator.InvalidPrimitive();
        }

        /**
         * The JSON form is a number or a UUID string, as fromJson reads it.
         */
        public static IDType fromJson(final Object value) throws JSONException {
            // A JSON fraction is narrowed by longValue, so 3.7 becomes id 3.
            if (value instanceof Number)
                return new Numeric(((Number) value).longValue());
            if (value instanceof String) {
                try {
                    return new Uuid(UUID.fromString((String) value));
                } catch (final IllegalArgumentException e) {
                    // Malformed UUID strings, and below any other type including null and
                    // JSONObject.NULL, become a JSONException.
                    throw new JSONException("Not a record id: " + value);
                }
            }
            throw new JSONException("Not a record id: " + value);
        }

        public static List<IDType> identifierArrayFromJson(final JSONArray array) throws JSONException {
            final List<IDType> identifiers = new ArrayList<>(array.length());
            // The first invalid element throws, and no partial list is returned.
            for (int i = 0; i < array.length(); i++)
                identifiers.add(fromJson(array.get(i)));
            return identifiers;
        }

        /**
         * Numeric gives a long and Uuid a string, which fromJson reads back to an equal IDType.
         */
        public abstract Object toJson();

        public static final class Numeric extends IDType {
            public final long id;

            public Numeric(final long id) {
                this.id = id;
            }

            @Override
            public Object toJson() {
                return id;
            }

            @Override
            public boolean equals(final Object o) {
                // Equal only to another Numeric of the same value, never to a Uuid.
                return o instanceof Numeric && ((Numeric) o).id == id;
            }

            @Override
            public int hashCode() {
                return Long.hashCode(id);
            }

            @NonNull
            @Override
            public String toString() {
                return Long.toString(id);
            }
        }

        public static final class Uuid extends IDType {
            public final UUID uuid;

            public Uuid(final UUID uuid) {
                this.uuid = uuid;
            }

            @Override
            public Object toJson() {
                return uuid.toString();
            }

            @Override
            public boolean equals(final Object o) {
                return o instanceof Uuid && ((Uuid) o).uuid.equals(uuid);
            }

            @Override
            public int hashCode() {
                return uuid.hashCode();
            }

            @NonNull
            @Override
            public String toString() {
                return uuid.toString();
            }
        }
    }
}
