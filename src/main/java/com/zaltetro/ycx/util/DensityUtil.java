package com.zaltetro.ycx.util;

/**
 * dip2px and px2dip under the name their callers use; EUtils does the work.
 */
public class DensityUtil extends EUtils {
}
