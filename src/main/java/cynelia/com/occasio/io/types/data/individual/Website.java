/*
 * Wraps a media key string as a website item, built through CREATOR from a Parcel or a string
 * primitive wrapper since the constructor is private. resolveFile loads the item through the
 * inherited loadItem and turns a relative path into the Uri of a file inside it. Identity rests on
 * the key alone: equals, hashCode and the Parcel form all use only the key.
 */
package cynelia.com.occasio.io.types.data.individual;

import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.data.media.MediaDataType;
import cynelia.com.occasio.io.types.data.media.MediaItem;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.update_notifications.IUpdatables;

public class Website extends MediaDataType {

    public static cynelia.com.occasio.io.types.Creator.Data CREATOR =
            new cynelia.com.occasio.io.types.Creator.Data() {
                @Override
                public Website createFromParcel(Parcel in) {
                    return new Website(in.readString());
                }

                @Override
                public Website[] newArray(int size) {
                    return new Website[size];
                }

                @Override
                public Website with(JavaScriptValue jsValue) {
                    Log.e("Website", "Not yet implemented");
                    return null;
                }

                @Override
                public Website withPrimitive(PrimitiveWrapper primitiveWrapper) {
                    final Website retVal;
                    if (primitiveWrapper instanceof PrimitiveWrapper.String) {
                        String key = ((PrimitiveWrapper.String)primitiveWrapper)
                                             .getValue();
                        // The string becomes the key without any format check.
                        retVal = new Website(key);
                    } else {
                        throw new IncorrectPrimitiveType();
                    }
                    return retVal;
                }
            };

    private Website(String key) {
        super(key);
    }

    /**
     * Returns null when the item cannot be loaded. A null or empty relative_url defaults to
     * "index.html"; the result is the Uri of that file of the item, for the web view to load.
     */
    public String resolveFile(String relative_url, IUpdatables updatables) {
        String file_path = null;

        MediaItem item = loadItem(updatables);

        if (item != null) {
            if (relative_url == null || relative_url.isEmpty()) {
                relative_url = "index.html";
            }

            file_path = item.getFileUri(relative_url).toString();
        }
        return file_path;
    }

    @Override
    public JavaScriptValue createJavaScriptValue() {
        Log.e("Website", "Not yet implemented");
        return null;
    }

    @Override
    public boolean equals(Object obj) {
        // TextUtils.equals matches two null keys, and hashCode returns 0 for a null key so both
        // agree.
        return (obj instanceof Website) && TextUtils.equals(key, ((Website)obj)
                                                                     .key);
    }

    @Override
    public int hashCode() {
        return (key == null) ? 0 : key.hashCode();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Only the key is written, which is all createFromParcel reads back.
        out.writeString(key);
    }
}
