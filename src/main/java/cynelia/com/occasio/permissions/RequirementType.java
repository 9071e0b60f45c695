/*
 * Enumerates the two values a requirement can take, each stored as a script string and converted
 * between scripts, primitive wrappers and Parcels; the string is the external form and the ordinal
 * is the Parcel form.
 */
package cynelia.com.occasio.permissions;

import android.os.Parcel;

import app.types.TypeHashes;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

import lombok.SneakyThrows;

public enum RequirementType implements Type.Enum<RequirementType> {
    IMMEDIATELY("immediately"),
    MANUALLY("manually");
    
    private final String occasioString;
    public static cynelia.com.occasio.io.types.Creator.Enum CREATOR = new cynelia.com.occasio.io.types.Creator.Enum() {
        @Override
        public RequirementType createFromParcel(Parcel source) {
            // Relies on the ordinal from writeToParcel, so adding or reordering constants shifts
            // what stored Parcels decode to.
            return RequirementType.values()[source.readInt()];
        }

        @Override
        public RequirementType[] newArray(int size) {
            return new RequirementType[size];
        }

        @Override
        public RequirementType with(JavaScriptValue value) {
            return RequirementType.fromString(value.asString());
        }

        @Override
        @SneakyThrows
        public RequirementType withPrimitive(PrimitiveWrapper wrapper) {
            // Non-string wrappers throw IncorrectPrimitiveType, raised undeclared through
            // @SneakyThrows.
            if (wrapper instanceof PrimitiveWrapper.String) {
                return RequirementType.fromString(((PrimitiveWrapper.String) wrapper).getValue());
            }
            throw new IncorrectPrimitiveType();
        }
    };

    RequirementType(String occasioString) {
        this.occasioString = occasioString;
    }

    /**
     * Exact, case-sensitive match on the two script strings: anything else, such as "Immediately",
     * throws EnumConstantNotPresentException, and null throws NullPointerException from the
     * switch. with and withPrimitive both go through here, so they fail the same way.
     */
    public static RequirementType fromString(String occasioString) {
        switch (occasioString) {
            case "immediately":
                return IMMEDIATELY;
            case "manually":
                return MANUALLY;
            default:
                throw new EnumConstantNotPresentException(RequirementType.class, occasioString);
        }
    }

    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        return new PrimitiveWrapper.String(this.occasioString);
    }

    @Override
    public JavaScriptValue createJavaScriptValue() {
        return JavaScriptValueFactory.create(this.occasioString);
    }

    @Override
    public int describeContents() {
        return TypeHashes.hashOf(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The ordinal, not the string, is written; CREATOR's createFromParcel indexes values()
        // with it.
        dest.writeInt(ordinal());
    }
}
