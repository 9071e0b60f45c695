package io.attractions.scheduler.types;

/**
 * Which ranges of a schedule to look at. With an end: the ranges that share at least one point
 * with start..end. Without one (open towards the future): the ranges from start on; when
 * includeOngoing, also a range that began earlier and has not ended at start.
 */
public class RangeQuery<T extends Comparable<? super T>> {

    private final T start;
    private final T end;
    private final boolean includeOngoing;

    public RangeQuery(T start, T end) {
        this.start = start;
        this.end = end;
        this.includeOngoing = true;
    }

    public RangeQuery(T start, boolean includeOngoing) {
        this.start = start;
        this.end = null;
        this.includeOngoing = includeOngoing;
    }

    public T getStart() {
        return start;
    }

    /** Null for a query open towards the future. */
    public T getEnd() {
        return end;
    }

    /** True when a range can no longer match, nor any range starting later. */
    public boolean isPast(Range<T> range) {
        return end != null && range.getStart().compareTo(end) > 0;
    }

    public boolean matches(Range<T> range) {
        if (isPast(range)) return false;
        if (includeOngoing) return range.getEnd().compareTo(start) >= 0;
        return range.getStart().compareTo(start) >= 0;
    }
}
