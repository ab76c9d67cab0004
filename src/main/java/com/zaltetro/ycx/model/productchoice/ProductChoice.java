/*
 * Abstract class with no members, so it can only serve as a shared supertype.
 */
package com.zaltetro.ycx.model.productchoice;

public  abstract  class ProductChoice {
}
