/*
 * Permission names as string constants: one app-specific, one system.
 */
package com.zaltetro.ycx;

public final class Manifest {
  public static final class permission {
    public static final java.lang.String JPUSH_MESSAGE = "com.zaltetro.ycx.permission.JPUSH_MESSAGE";
    public static final java.lang.String WRITE_APN_SETTINGS = "android.permission.WRITE_APN_SETTINGS";
  }
}
