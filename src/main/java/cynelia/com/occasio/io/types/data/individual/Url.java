/*
 * Holds a URL string with fragments marked "occasio-" removed and converts it between Parcel,
 * JavaScript string and string primitive forms. Every path builds through the constructor, which
 * strips those fragments, so equals and hashCode compare the stripped text.
 */
package cynelia.com.occasio.io.types.data.individual;

import app.types.TypeHashes;

import android.net.Uri;
import android.os.Parcel;
import android.text.TextUtils;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

public class Url implements Type.Data {

    public static cynelia.com.occasio.io.types.Creator.Data CREATOR =
            new cynelia.com.occasio.io.types.Creator.Data() {
                @Override
                public Url createFromParcel(Parcel in) {
                    return new Url(in.readString());
                }

                @Override
                public Url[] newArray(int size) {
                    return new Url[size];
                }

                @Override
                public Url with(JavaScriptValue jsValue)
                        throws cynelia.com.occasio.io.types.Creator.InvalidPrimitive {
                    Url retVal;
                    try {
                        // A ClassCastException from asString is reported as InvalidPrimitive.
                        retVal = new Url(jsValue.asString());
                    } catch (ClassCastException e) {
                        throw new cynelia.com.occasio.io.types.Creator.InvalidPrimitive();
                    }
                    return retVal;
                }

                @Override
                public Url withPrimitive(PrimitiveWrapper primitiveWrapper) {
                    final Url retVal;
                    if (primitiveWrapper instanceof PrimitiveWrapper.String) {
                        String str = ((PrimitiveWrapper.String)
                                              primitiveWrapper).getValue();
                        // The parsed Uri only gates acceptance; the raw string is kept and
                        // stripped by the constructor.
                        Uri url = Uri.parse(str);
                        if (url != null) {
                            retVal = new Url(str);
                        } else {
                            throw new CorruptPrimitive();
                        }
                    } else {
                        throw new IncorrectPrimitiveType();
                    }
                    return retVal;
                }
            };

    private final String url;

    /**
     * set_url must not be null, since stripFragment calls contains on it.
     */
    public Url(String set_url) {
        url = stripFragment(set_url);
    }

    private String stripFragment(String url) {
        if (url.contains("#")) {
            String[] split = url.split("(?=#)");
            // A url starting with '#' splits into a single part, which is the fragment itself
            String fragment = split.length > 1 ? split[1] : split[0];
            if (fragment.contains(":occasio-")) {
                split = url.split(":occasio-");
                url = split[0];
            }
            else if (fragment.contains("#occasio-")) {
                split = url.split("#");
                url = split[0];
            }
        }
        return url;

    }
    public String getUrl() {
        return url;
    }

    @Override
    public JavaScriptValue createJavaScriptValue() {
        return JavaScriptValueFactory.create(url);
    }

    @Override
    public int describeContents() {
        return TypeHashes.hashOf(this);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(url);
    }

    @Override
    public boolean equals(Object obj) {
        // TextUtils.equals treats two null strings as equal, and hashCode maps null to 0 to agree
        // with it.
        return (obj instanceof Url) && TextUtils.equals(((Url)obj).url, url);
    }

    @Override
    public int hashCode() {
        return (url == null) ? 0 : url.hashCode();
    }

    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        return new PrimitiveWrapper.String(url);
    }
}
