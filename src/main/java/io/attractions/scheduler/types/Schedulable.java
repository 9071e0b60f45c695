package io.attractions.scheduler.types;

import java.util.Collection;

/**
 * A point in time that schedules can step through: it is ordered, can be moved by a period and
 * can have single units set.
 *
 * @param <T> the implementing type
 * @param <U> the unit type (Period.Type)
 */
public interface Schedulable<T, U> extends Comparable<T> {

    /** The units this kind of point is made of. */
    Collection getUnits();

    /** The last step of whole periods from this point that lies before the offset. */
    T snapToPeriod(Period period, T offset);

    T plus(Period period);

    T withUnitValue(U unit, int value);

    int getComponent(U unit);
}
