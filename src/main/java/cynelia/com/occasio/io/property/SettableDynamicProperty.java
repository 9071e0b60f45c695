package cynelia.com.occasio.io.property;

import cynelia.com.occasio.io.types.Creator;

/**
 * A dynamic property that also has a declared value type, given by the creator of its values.
 */
public class SettableDynamicProperty<T> extends DynamicProperty<T> {

    private final Creator castable;

    public SettableDynamicProperty(String name, Creator castable, T initial) {
        super(name, initial);
        this.castable = castable;
    }
}
