/*
 * Holds the custom JPUSH_MESSAGE permission name as a compile-time string constant.
 */
package com.zalneren.kctm;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.zalneren.kctm.permission.JPUSH_MESSAGE";
  }
}
