/*
 * Plain holder for one doctor row: id and name as strings, visit and frequency counts as ints,
 * null and 0 until set; the fields are package-private, so same-package code can bypass the
 * setters.
 */
package com.application.bmc.nawanlabplanner;

public class DrFreqModel {

    String drId,drName;
    int drFreq,drVisit;

    public String getDrId() {
        return drId;
    }

    public void setDrId(String drId) {
        this.drId = drId;
    }

    public int getDrFreq() {
        return drFreq;
    }

    public void setDrFreq(int drFreq) {
        this.drFreq = drFreq;
    }

    public int getDrVisit() {
        return drVisit;
    }

    public void setDrVisit(int drVisit) {
        this.drVisit = drVisit;
    }

    public String getDrName() {
        return drName;
    }

    public void setDrName(String drName) {
        this.drName = drName;
    }
}
