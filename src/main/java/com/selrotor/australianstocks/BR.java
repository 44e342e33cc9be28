/*
 * Integer ids for bindable properties, matching DataBinderMapperImpl's name table.
 */
package com.selrotor.australianstocks;

public class BR {
  public static final int _all = 0;

  public static final int financialData = 1;

  public static final int secondData = 2;

  public static final int stock = 3;
}
