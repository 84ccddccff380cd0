package com.pelvavik.engine;

/**
 * Callback that takes two values.
 */
public interface Action2<A, B>
{
    /**
     * Both values are passed in the declared order, first and then second.
     */
    void Invoke(A first, B second);
}
