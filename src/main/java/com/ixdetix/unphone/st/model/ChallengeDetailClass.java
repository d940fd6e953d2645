/*
 * Plain mutable holder for one challenge row: an int id, the app name, the package name, and the
 * limit kept as two strings, hor and minute. This class stores those strings as given and never
 * parses or checks them. Every field stays at null or zero until its setter runs.
 */
package com.ixdetix.unphone.st.model;

/** A row of the app challenge table: the app and its daily limit. */
public class ChallengeDetailClass {
    private int id;
    private String appname;
    private String pkgname;
    private String hor;
    private String minute;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public String getPkgname() {
        return pkgname;
    }

    public void setPkgname(String pkgname) {
        this.pkgname = pkgname;
    }

    public String getHor() {
        return hor;
    }

    public void setHor(String hor) {
        this.hor = hor;
    }

    public String getMinute() {
        return minute;
    }

    public void setMinute(String minute) {
        this.minute = minute;
    }
}
