/*
 * Integer ids naming the bindable properties that data binding layouts use.
 */
package com.my.city.app;

public class BR {
  public static final int _all = 0;

  public static final int formData = 1;

  public static final int presenter = 2;

  public static final int text1 = 3;

  public static final int text2 = 4;
}
