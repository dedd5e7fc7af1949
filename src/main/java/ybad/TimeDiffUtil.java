package ybad;

/**
 * Whole days and hours between two millisecond timestamps.
 */
public class TimeDiffUtil {

    public static long diffDays(long start, long end) {
        return (end - start) / (24 * 60 * 60 * 1000L);
    }

    public static long diffHours(long start, long end) {
        return (end - start) / (60 * 60 * 1000L);
    }
}
