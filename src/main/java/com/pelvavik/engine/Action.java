package com.pelvavik.engine;

/**
 * Callback that takes one value.
 */
public interface Action<T>
{
    /**
     * Called with the single value, such as the picked account name.
     */
    void Invoke(T value);
}
