/*
 * Both values are set once by the constructor, as there are no setters. Either may be null and is
 * returned as given.
 */
package com.zaltetro.ycx.entity;

/**
 * Two values handed on together.
 */
public class TwoTuple<A, B> {
    private A value1;
    private B value2;

    public TwoTuple(A value1, B value2) {
        this.value1 = value1;
        this.value2 = value2;
    }

    public A getValue1() {
        return value1;
    }

    public B getValue2() {
        return value2;
    }
}
