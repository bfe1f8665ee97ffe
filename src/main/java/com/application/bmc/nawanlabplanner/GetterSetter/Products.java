package com.application.bmc.nawanlabplanner.GetterSetter;

/**
 * Plain holder for one product row. Every field is a String and may be null until set.
 */
public class Products
{
    String Id;
    String ProductId;
    String ProductName;
    String Date;
    String EmployeeID;

    public void setId(String id) {
        this.Id = id;
    }

    public String getProductId() {
        return ProductId;
    }

    public void setProductId(String productId) {
        this.ProductId = productId;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        this.ProductName = productName;
    }

    public void setDate(String date) {
        this.Date = date;
    }

    public void setEmployeeID(String employeeID) {
        this.EmployeeID = employeeID;
    }
}
