package cynelia.com.occasio.io.types;

import android.os.Parcelable;

import androidx.annotation.Keep;

import cynelia.com.occasio.javascript.JavaScriptValue;

/**
 * Every value type can be parcelled and converted to a JavaScript value.
 */
public interface Type$Any extends Parcelable {

    @Keep
    @Override
    int describeContents();

    JavaScriptValue createJavaScriptValue();

}
