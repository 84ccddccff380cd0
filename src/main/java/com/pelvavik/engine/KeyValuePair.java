/*
 * A mutable pair that holds its two values in public fields.
 */
package com.pelvavik.engine;

public class KeyValuePair<K, V>
{
    public K Key;
    public V Value;

    public KeyValuePair(K key, V value)
    {
        Key = key;
        Value = value;
    }
}
