/*
 * Keeps one integer per Period.Type unit in an enum map. Every setter and adder returns the same
 * builder so calls chain. Build turns the units touched so far into a GenericPeriod, and untouched
 * units are absent from the map.
 */
package io.attractions.scheduler.types;

import java.util.EnumMap;

/**
 * Builds a GenericPeriod unit by unit. Each unit is set (setYear) or added to (addYears); the
 * plural setters (setYears) are the same as the singular ones.
 */
public class DateIncrement {

    private final EnumMap<Period.Type, Integer> components = new EnumMap<>(Period.Type.class);

    private DateIncrement set(Period.Type unit, int value) {
        // Setting replaces whatever earlier calls left for the unit.
        components.put(unit, value);
        return this;
    }

    private DateIncrement add(Period.Type unit, int value) {
        Integer current = components.get(unit);
        // An absent unit counts as 0, so setHour(2).addHours(3) leaves 5 hours while
        // addHours(3).setHour(2) leaves 2.
        components.put(unit, (current == null ? 0 : current) + value);
        return this;
    }

    /**
     * Each value is stored as given with no range check, so setHour(25) keeps 25.
     */
    public DateIncrement setYear(int value) { return set(Period.Type.Year, value); }
    public DateIncrement setMonth(int value) { return set(Period.Type.Month, value); }
    public DateIncrement setDay(int value) { return set(Period.Type.Day, value); }
    public DateIncrement setHour(int value) { return set(Period.Type.Hour, value); }
    public DateIncrement setMinute(int value) { return set(Period.Type.Minute, value); }
    public DateIncrement setSecond(int value) { return set(Period.Type.Second, value); }

    public DateIncrement setYears(int value) { return setYear(value); }
    public DateIncrement setMonths(int value) { return setMonth(value); }
    public DateIncrement setDays(int value) { return setDay(value); }

    public DateIncrement addYears(int value) { return add(Period.Type.Year, value); }
    public DateIncrement addMonths(int value) { return add(Period.Type.Month, value); }
    public DateIncrement addDays(int value) { return add(Period.Type.Day, value); }
    public DateIncrement addHours(int value) { return add(Period.Type.Hour, value); }
    public DateIncrement addMinutes(int value) { return add(Period.Type.Minute, value); }
    public DateIncrement addSeconds(int value) { return add(Period.Type.Second, value); }

    public GenericPeriod build() {
        return new GenericPeriod(components);
    }
}
