package cynelia.com.occasio.io.types.data.individual.font;

import android.graphics.Typeface;
import android.os.Parcel;
import android.text.TextUtils;

import org.json.JSONObject;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.data.media.MediaDataType;
import cynelia.com.occasio.io.types.data.media.MediaItem;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.update_notifications.ConstantUpdatables;

/**
 * A font media item, named by its key. The item's manifest names the font file ("file"); the
 * typeface is read from it once and kept until the item is updated. Its JSON and JavaScript forms
 * are the key. (Creator is written in full: inside a Parcelable the bare name is Parcelable.Creator.)
 */
public class Font extends MediaDataType {

    public static final cynelia.com.occasio.io.types.Creator.Data<Font> CREATOR = new cynelia.com.occasio.io.types.Creator.Data<Font>() {
        @Override
        public Font createFromParcel(Parcel in) {
            return new Font(in.readString());
        }

        @Override
        public Font[] newArray(int size) {
            return new Font[size];
        }

        @Override
        protected Font with(JavaScriptValue value) {
            if (!value.isString()) {
                throw new cynelia.com.occasio.io.types.Creator.InvalidPrimitive();
            }
            return new Font(value.asString());
        }

        @Override
        public Font withPrimitive(PrimitiveWrapper primitiveWrapper) {
            if (primitiveWrapper instanceof PrimitiveWrapper.String) {
                return new Font(((PrimitiveWrapper.String) primitiveWrapper).getValue());
            }
            throw new IncorrectPrimitiveType();
        }
    };

    private Typeface typeface;

    private Font(String key) {
        super(key);
    }

    @Override
    protected void resetItem() {
        super.resetItem();
        typeface = null;
    }

    /**
     * The typeface, or null when the item, its manifest or its font file cannot be read.
     */
    public Typeface getTypeface() {
        if (typeface == null) {
            MediaItem item = loadItem(ConstantUpdatables.CONSTANT);
            JSONObject manifest = item == null ? null : item.getManifest();
            if (manifest != null && manifest.has("file")) {
                typeface = item.loadTypeface(manifest.optString("file"));
            }
        }
        return typeface;
    }

    @Override
    public JavaScriptValue createJavaScriptValue() {
        return JavaScriptValueFactory.create(key);
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof Font) && TextUtils.equals(key, ((Font) obj).key);
    }

    @Override
    public int hashCode() {
        return (key == null) ? 0 : key.hashCode();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(key);
    }
}
