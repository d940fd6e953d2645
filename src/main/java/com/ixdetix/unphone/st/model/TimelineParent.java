/*
 * Header values for one timeline section. The hour, name and totalUsage fields are public and can
 * be set directly or through setters, while the package list is private and reached only through
 * its getter and setter. The no-argument constructor leaves every field null or zero. The full
 * constructor stores the passed list object itself, so later changes to that list show here.
 */
package com.ixdetix.unphone.st.model;

import java.util.List;

/** Header of one timeline section: the hour, its apps and their total usage. */
public class TimelineParent {
    public String hour;
    public String name;
    public long totalUsage;
    private List<String> listPkgname;

    public TimelineParent() {
    }

    public TimelineParent(String hour, String name, long totalUsage, List<String> listPkgname) {
        this.hour = hour;
        this.name = name;
        this.totalUsage = totalUsage;
        this.listPkgname = listPkgname;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTotalUsage(long totalUsage) {
        this.totalUsage = totalUsage;
    }

    public List<String> getListPkgname() {
        return listPkgname;
    }

    public void setListPkgname(List<String> listPkgname) {
        this.listPkgname = listPkgname;
    }
}
