/*
 * Enumerates four barcode formats. Each links a script string to an ImageRequests symbology and an
 * aspect-ratio range, exposed through getters. Values convert between enum constants, script
 * strings, Parcel ordinals and PrimitiveWrapper strings. fromString is public and falls back to QR
 * for anything it doesn't recognize. CREATOR rebuilds values from a Parcel, a JavaScriptValue or a
 * string PrimitiveWrapper, and the last two go through fromString.
 */
package cynelia.com.occasio.io.types.data.ui;

import android.os.Parcel;

import app.types.TypeHashes;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.loaders.ImageRequests;

public enum BarcodeFormat implements Type.Enum<BarcodeFormat> {
    /**
     * Each constant gives its script string, its symbology, then lower and upper aspect-ratio
     * bounds. QR and Aztec have both bounds at 1. Code128 and Code39 start at 2 and use
     * Integer.MAX_VALUE as the upper bound, which no int exceeds.
     */
    QR("qr", ImageRequests.Symbology.QR, 1, 1),
    Aztec("aztec", ImageRequests.Symbology.Aztec, 1, 1),
    Code128("code128", ImageRequests.Symbology.Code128, 2, Integer.MAX_VALUE),
    Code39("code39", ImageRequests.Symbology.Code39, 2, Integer.MAX_VALUE);

    private final String occasioString;
    private final ImageRequests.Symbology barcodeFormat;
    private final int lowerAspectRatio;
    private final int upperAspectRatio;

    BarcodeFormat(String occasioString, ImageRequests.Symbology barcodeFormat, int lowerAspectRatio, int upperAspectRatio) {
        this.occasioString = occasioString;
        this.barcodeFormat = barcodeFormat;
        this.lowerAspectRatio = lowerAspectRatio;
        this.upperAspectRatio = upperAspectRatio;
    }

    public static BarcodeFormat fromString(String occasioString) {
        // default shares its statement with case "qr", so unknown text such as "QR" or "ean13"
        // gives QR. A null string throws NullPointerException from the switch.
        switch (occasioString) {
            default:
            case "qr":
                return QR;

            case "aztec":
                return Aztec;

            case "code128":
                return Code128;

            case "code39":
                return Code39;
        }
    }

    @Override
    public JavaScriptValue createJavaScriptValue() {
        return JavaScriptValueFactory.create(occasioString);
    }

    @Override
    public int describeContents() {
        return TypeHashes.hashOf(this);
    }

    public ImageRequests.Symbology getBarcodeFormat() {
        return barcodeFormat;
    }

    public int getLowerAspectRatio() {
        return lowerAspectRatio;
    }

    public int getUpperAspectRatio() {
        return upperAspectRatio;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the ordinal (QR 0, Aztec 1, Code128 2, Code39 3), so reordering the constants
        // changes what earlier parcels decode to.
        dest.writeInt(ordinal());
    }

    public static cynelia.com.occasio.io.types.Creator.Enum CREATOR = new cynelia.com.occasio.io.types.Creator.Enum<BarcodeFormat>() {
        @Override
        public BarcodeFormat createFromParcel(Parcel source) {
            // An int outside 0..3 throws ArrayIndexOutOfBoundsException.
            return BarcodeFormat.values()[source.readInt()];
        }

        @Override
        public BarcodeFormat[] newArray(int size) {
            return new BarcodeFormat[size];
        }

        @Override
        public BarcodeFormat with(JavaScriptValue value) {
            return fromString(value.asString());
        }

        @Override
        public BarcodeFormat withPrimitive(PrimitiveWrapper primitiveWrapper) {
            // Only string wrappers are accepted, and any other wrapper kind raises
            // IncorrectPrimitiveType.
            if (primitiveWrapper instanceof PrimitiveWrapper.String) {
                return fromString(((PrimitiveWrapper.String)primitiveWrapper).getValue());
            } else {
                throw sneakyThrow(new IncorrectPrimitiveType());
            }
        }

        // withPrimitive declares no checked exceptions, so IncorrectPrimitiveType is thrown unchecked
        @SuppressWarnings("unchecked")
        private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    };

    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        return new PrimitiveWrapper.String(occasioString);
    }
}
