package io.attractions.scheduler.types;

/**
 * A range whose end lies before its start.
 */
public class RangeOrderException extends Exception {

    public RangeOrderException(Object start, Object end) {
        super("range ends before it starts: " + start + " > " + end);
    }
}
