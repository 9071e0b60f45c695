package helpers;

/**
 * Months counted from 1 (January = 1, as written in dates) and from 0 (java.util.Calendar).
 */
public enum MonthConverter {
    JODA_MONTH,
    JAVA_MONTH;

    /** A 1-based month as a Calendar month. */
    public int toJavaMonth(int month) {
        return month - 1;
    }

    /** A Calendar month as a 1-based month. */
    public int toJodaMonth(int month) {
        return month + 1;
    }
}
