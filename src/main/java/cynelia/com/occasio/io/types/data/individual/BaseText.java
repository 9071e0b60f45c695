/*
 * Wraps a fixed string as a comparable data value whose JavaScript form, primitive wrapper and
 * toString all give that same text unchanged.
 */
package cynelia.com.occasio.io.types.data.individual;

import app.types.TypeHashes;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

public abstract class BaseText implements Type.Comparable {
    protected final String text;

    public BaseText(String text) {
        this.text=text;
    }

    public final String getText() {
        return this.text;
    }

    @Override
    public JavaScriptValue createJavaScriptValue() {
        return JavaScriptValueFactory.create(this.text);
    }

    @Override
    public int describeContents() {
        return TypeHashes.hashOf(this);
    }

    @Override
    public String toString() {
        return this.text;
    }

    @Override
    public final PrimitiveWrapper.String getPrimitiveWrapper() {
        return new PrimitiveWrapper.String(this.text);
    }
}
