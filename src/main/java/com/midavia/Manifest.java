/*
 * Declares the app's custom permission name as a compile-time String constant.
 */
package com.midavia;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.midavia.permission.JPUSH_MESSAGE";
  }
}
