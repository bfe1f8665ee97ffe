/*
 * Holds one doctor entry as six string fields that start as null and are read and written through
 * getters and setters, with toString giving a short display label.
 */
package com.application.bmc.nawanlabplanner.GetterSetter;

public class Docters
{
    String Id;
    String DoctorId;
    String DoctorName;
    String DoctorCode;
    String Brick;
    String ClassOfDocter;

    public String getId() {
        return Id;
    }
    public void setId(String id) {
        this.Id = id;
    }

    public String getDoctorId() {
        return DoctorId;
    }

    public void setDoctorId(String DoctorId) {
        this.DoctorId = DoctorId;
    }

    public String getDoctorName() {
        return DoctorName;
    }

    public void setDoctorName(String DoctorName) {
        this.DoctorName = DoctorName;
    }
    public String getDoctorCode() {
        return DoctorCode;
    }

    public void setDoctorCode(String DoctorCode) {
        this.DoctorCode = DoctorCode;
    }
    public String getBrick() {
        return Brick;
    }

    public void setBrick(String Brick) {
        this.Brick = Brick;
    }
    public String getClassOfDocter() {
        return ClassOfDocter;
    }

    public void setClassOfDocter(String ClassOfDocter) {
    }
    /**
     * Gives the code, then four spaces, then the name; a field that was never set prints as the
     * text null.
     */
    public String toString() {
        return DoctorCode+"    "+DoctorName;
    }
}
