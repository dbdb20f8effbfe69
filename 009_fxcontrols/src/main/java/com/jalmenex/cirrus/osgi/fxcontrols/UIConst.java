/*
 * Shared layout numbers: field widths, a twelve-step width grid, a transition time and two default
 * widths. Most field widths equal a grid step, for example STREET = ten = 445.
 */
package com.jalmenex.cirrus.osgi.fxcontrols;

public interface UIConst {

    public static final double USERNAME_PWD = 220;
    public static final double STREET = 445;
    public static final double CITY = 307;
    public static final double HOUSE_NO = 77;
    public static final double PHONE_FAX = 261;
    public static final double POSTCODE = 123;
    public static final double EMAIL = 537;
    public static final double INTERNET = 537;
    public static final double BSNR = 100;

    public static final double TEXTAREA1 = 537;

    public static final double DATE = 169;
    public static final double TFIELD_DEFAULT = 537;

    public static final double GENDER = 261;
    public static final double TITLE = 261;
    public static final double INITIALS = 537;

    /**
     * Each step adds 46: one is 31, two is 77, twelve is 31 + 11 × 46 = 537.
     */
    public static final double one = 31;
    public static final double two = 77;
    public static final double three = 123;
    public static final double four = 169;
    public static final double five = 215;
    public static final double six = 261;
    public static final double seven = 307;
    public static final double eight = 353;
    public static final double nine = 399;
    public static final double ten = 445;
    public static final double eleven = 491;
    public static final double twelve = 537;

    /**
     * Like every interface field, it is public, static and final.
     */
    int TRANSLATETRANSITIONTIME = 500;
    
    public static final double DEFUALT_WIDTH_WITH_HEADER = 1453;
    public static final double DEFUALT_WIDTH_WITHOUT_HEADER = 1640; 
}
