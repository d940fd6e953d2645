/*
 * Mutable holder for one session row: an id, start and end time strings, a time string and a
 * result string. Every field reads null or zero until set. The result can be set through
 * setResult, but this class offers no getter for it.
 */
package com.ixdetix.unphone.st.model;

/** A row of the no-phone session table. */
public class PhoneDetailClass {
    private int id;
    private String start_time;
    private String end_time;
    private String time;
    private String result;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
