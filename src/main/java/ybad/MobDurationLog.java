package ybad;

/**
 * One foreground stay of the app: entry time and duration, both in seconds.
 */
public final class MobDurationLog {
    private final long entryTime;
    private final long durationTime;

    public MobDurationLog(long entryTime, long durationTime) {
        this.entryTime = entryTime;
        this.durationTime = durationTime;
    }

    public long getEntryTime() {
        return entryTime;
    }

    public long getDurationTime() {
        return durationTime;
    }
}
