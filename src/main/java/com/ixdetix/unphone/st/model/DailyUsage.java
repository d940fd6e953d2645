/*
 * Immutable record of one day. It holds the four date parts as strings, a total usage value, and
 * the start and end bounds of the day's range as longs. All values are fixed by the single
 * constructor and are only read afterwards, so a changed figure needs a new instance.
 */
package com.ixdetix.unphone.st.model;

/** Total usage of one day, with the day's time range. */
public class DailyUsage {
    private String day;
    private String date;
    private String month;
    private String year;
    private long usageTime;
    /**
     * Both bounds are stored as passed, and nothing here checks that the start comes before the
     * end.
     */
    private long startRange;
    private long endRange;

    public DailyUsage(String day, String date, String month, String year, long usageTime, long startRange, long endRange) {
        this.day = day;
        this.date = date;
        this.month = month;
        this.year = year;
        this.usageTime = usageTime;
        this.startRange = startRange;
        this.endRange = endRange;
    }

    public String getDay() {
        return day;
    }

    public String getDate() {
        return date;
    }

    public String getMonth() {
        return month;
    }

    public String getYear() {
        return year;
    }

    public long getUsageTime() {
        return usageTime;
    }

    public long getStartRange() {
        return startRange;
    }

    public long getEndRange() {
        return endRange;
    }
}
