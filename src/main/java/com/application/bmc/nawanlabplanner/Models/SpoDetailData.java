/*
 * Carries one SPO's profile as ten String fields filled through setters. Only the employee id and
 * the name can be read back through getters; every other field can only be written from outside
 * the package.
 */
package com.application.bmc.nawanlabplanner.Models;

/**
 * Plain holder for one SPO row of SpoDetails. Every field is a String and may be null until set.
 */
public class SpoDetailData
{
    String EmployeeId;
    String Gender;
    String Designation;
    String PhoneNumber;
    String Email;
    String LoginId;
    String City;
    String Name;
    String Zone;
    String Territory;

    /**
     * Returns null until setEmployeeId has been called.
     */
    public String getEmployeeId() {
        return EmployeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.EmployeeId = employeeId;
    }

    public void setGender(String gender) {
        this.Gender = gender;
    }

    public void setDesignation(String designation) {
        this.Designation = designation;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.PhoneNumber = phoneNumber;
    }

    public void setEmail(String email) {
        this.Email = email;
    }

    public void setLoginId(String loginId) {
        this.LoginId = loginId;
    }

    public void setCity(String city) {
        this.City = city;
    }

    /**
     * This and getEmployeeId are the only getters, so a caller outside the package that shows or
     * matches SPOs can use only these two fields.
     */
    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public void setZone(String zone) {
        this.Zone = zone;
    }

    public void setTerritory(String territory) {
        this.Territory = territory;
    }
}
