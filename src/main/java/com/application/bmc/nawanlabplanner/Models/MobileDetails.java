/*
 * Holds thirteen device fields, each a String set through its own setter. No getters are declared,
 * so the values can be read back only from inside this package. Any field whose setter was never
 * called stays null.
 */
package com.application.bmc.nawanlabplanner.Models;

/**
 * Plain holder for the device details that ExtraClass.getMobileDetails reads from Build.
 */
public class MobileDetails
{
    /**
     * The fields are package-private, so code in this package can read them directly even though
     * the class exposes no getters.
     */
    String DeviceModel;
    String DeviceManufacturer;
    String Device;
    String Brand;
    String Product;
    String Hardware;
    String OsVersion;
    String Release;
    String BuildNumber;
    String Host;
    String FingerPrint;
    String Board;
    /**
     * Stored as a String like every other field, so a caller holding a numeric SDK level must turn
     * it into text before calling setSdkVersion.
     */
    String SdkVersion;

    public void setDeviceModel(String deviceModel) {
        this.DeviceModel = deviceModel;
    }

    public void setDeviceManufacturer(String deviceManufacturer) {
        this.DeviceManufacturer = deviceManufacturer;
    }

    public void setDevice(String device) {
        this.Device = device;
    }

    public void setBrand(String brand) {
        this.Brand = brand;
    }

    public void setProduct(String product) {
        this.Product = product;
    }

    public void setHardware(String hardware) {
        this.Hardware = hardware;
    }

    public void setOsVersion(String osVersion) {
        this.OsVersion = osVersion;
    }

    public void setRelease(String release) {
        this.Release = release;
    }

    public void setBuildNumber(String buildNumber) {
        this.BuildNumber = buildNumber;
    }

    public void setHost(String host) {
        this.Host = host;
    }

    public void setFingerPrint(String fingerPrint) {
        this.FingerPrint = fingerPrint;
    }

    public void setBoard(String board) {
        this.Board = board;
    }

    public void setSdkVersion(String sdkVersion) {
        this.SdkVersion = sdkVersion;
    }
}
