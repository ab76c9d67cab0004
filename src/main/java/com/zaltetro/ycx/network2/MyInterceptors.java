/*
 * Empty class with no fields or methods.
 */
package com.zaltetro.ycx.network2;

public class MyInterceptors {
}
