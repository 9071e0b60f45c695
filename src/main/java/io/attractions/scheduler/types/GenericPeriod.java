/*
 * Stores a calendar period as a count per unit in an EnumMap, so its units iterate in the declared
 * order of Type, from Year to Second. A period is built from a plain map, scaled with times and
 * tested with isEmpty. It goes into a Parcel as its size followed by pairs of ordinal and count,
 * and is rebuilt from that order.
 */
package io.attractions.scheduler.types;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

/**
 * A period made of any of the units. Built by DateIncrement.
 */
public class GenericPeriod implements Period, Parcelable {

    private final EnumMap<Type, Integer> components;

    GenericPeriod(Map<Type, Integer> components) {
        // EnumMap's copy constructor cannot take an empty map that is not itself an EnumMap,
        // because it has no key to learn the enum class from, so an empty input gets a new EnumMap
        // for Type instead.
        this.components = components.isEmpty() ? new EnumMap<Type, Integer>(Type.class) : new EnumMap<>(components);
    }

    @Override
    public Collection<Type> getUnits() {
        return components.keySet();
    }

    @Override
    public int getComponent(Type unit) {
        Integer value = components.get(unit);
        return value == null ? 0 : value;
    }

    /** The same units, each counted times the factor. */
    public GenericPeriod times(int factor) {
        EnumMap<Type, Integer> multiplied = new EnumMap<>(Type.class);
        for (Map.Entry<Type, Integer> component : components.entrySet()) {
            // Each count is multiplied as an int, so {Month=1, Day=2} times 3 gives {Month=3,
            // Day=6}, and a product too large for an int wraps silently.
            multiplied.put(component.getKey(), component.getValue() * factor);
        }
        return new GenericPeriod(multiplied);
    }

    /** True when no unit has a count other than 0. */
    public boolean isEmpty() {
        for (Integer value : components.values()) {
            if (value != 0) return false;
        }
        return true;
    }

    @Override
    public boolean equals(Object other) {
        // Compares the maps themselves, so a period holding Day=0 differs from one that has no Day
        // entry, although getComponent and isEmpty treat them alike.
        return other instanceof GenericPeriod && components.equals(((GenericPeriod) other).components);
    }

    @Override
    public int hashCode() {
        return components.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(components.size());
        for (Map.Entry<Type, Integer> component : components.entrySet()) {
            dest.writeInt(component.getKey().ordinal());
            dest.writeInt(component.getValue());
        }
    }

    public static final Parcelable.Creator<GenericPeriod> CREATOR = new Parcelable.Creator<GenericPeriod>() {
        @Override
        public GenericPeriod createFromParcel(Parcel source) {
            EnumMap<Type, Integer> components = new EnumMap<>(Type.class);
            for (int count = source.readInt(); count > 0; count--) {
                // The unit is read back by its ordinal, so reordering the constants of Type
                // changes how parcels written earlier are read.
                Type unit = Type.values()[source.readInt()];
                components.put(unit, source.readInt());
            }
            return new GenericPeriod(components);
        }

        @Override
        public GenericPeriod[] newArray(int size) {
            return new GenericPeriod[size];
        }
    };
}
