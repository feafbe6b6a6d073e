package com.my.city.app.utilitybilling.model;

/** The utility client (city) whose services are requested; prints as its "City, ST Zip" line. */
public class UBClient {

    private final String city;
    private final String state;
    private final String zipCode;

    public UBClient(String city, String state, String zipCode) {
        this.city = city;
        this.state = state;
        this.zipCode = zipCode;
    }

    public static UBClient getDemoClient() {
        return new UBClient("Springfield", "IL", "62701");
    }

    @Override
    public String toString() {
        return city + ", " + state + " " + zipCode;
    }
}
