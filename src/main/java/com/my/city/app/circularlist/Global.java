package com.my.city.app.circularlist;

/**
 * Shared static display values; PackageAdapter reads dw and dh to pick DEGTORAD.
 */
public class Global {

    public static float dw;
    public static int dh;
    public static float dp;
    public static float density;
}
