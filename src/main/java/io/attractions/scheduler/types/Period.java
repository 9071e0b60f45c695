package io.attractions.scheduler.types;

import java.util.Collection;

/**
 * A calendar length given in whole units (e.g. 1 month and 2 days).
 */
public interface Period {

    enum Type {
        Year,
        Month,
        Day,
        Hour,
        Minute,
        Second
    }

    /** The units this period sets, largest first. */
    Collection<Type> getUnits();

    /** The count of the unit; 0 when the period does not set it. */
    int getComponent(Type unit);
}
