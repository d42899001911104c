/*
 * Holds the result of one IP location lookup: province, city, district, IP and two coordinates.
 * HttpLocalInfo fills it from the service's data object.
 */
package com.jalveren.basic.local;

/**
 * IP 定位结果
 */
public class LocatinBean {

    private String province;
    private String city;
    private String district;
    private String ip;
    /**
     * Filled from the reply's x and y fields; both are 0.0 when those fields are absent.
     */
    private double locationX;
    private double locationY;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public double getLocationX() {
        return locationX;
    }

    public void setLocationX(double locationX) {
        this.locationX = locationX;
    }

    public double getLocationY() {
        return locationY;
    }

    public void setLocationY(double locationY) {
        this.locationY = locationY;
    }
}
