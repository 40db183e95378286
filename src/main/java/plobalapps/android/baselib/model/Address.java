/*
 * Serializable value holder for one shipping address, with a getter and setter per field and no
 * checks, so any field may be null until it is set. The free-text address and the four formatted
 * lines are separate fields, and setting one never fills the other. The fixed serialVersionUID
 * keeps copies serialized earlier readable after compatible field changes.
 */
package plobalapps.android.baselib.model;

import java.io.Serializable;

/**
 * A shipping address. The list rows read name, address, city, pincode, state and country; the
 * order confirmation reads the four formatted address lines. The mobile number has two getters.
 */
public class Address implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String address;
    private String mobile;
    private String city;
    private String pincode;
    private String state;
    private String country;
    /**
     * These formatted lines are filled independently of name, address, city, pincode, state and
     * country.
     */
    private String addressLine1;
    private String addressLine2;
    private String addressLine3;
    private String addressLine4;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMobile() {
        return mobile;
    }

    /**
     * Alias of getMobile: both read the same field, so setMobile changes what either one returns.
     */
    public String getMobileNumber() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPincode() {
        return pincode;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    public String getAddressLine3() {
        return addressLine3;
    }

    public void setAddressLine3(String addressLine3) {
        this.addressLine3 = addressLine3;
    }

    public String getAddressLine4() {
        return addressLine4;
    }

    public void setAddressLine4(String addressLine4) {
        this.addressLine4 = addressLine4;
    }
}
