package com.pelvavik.engine;

import java.util.LinkedHashMap;

/**
 * Map with the engine's names; it keeps the order of Add, so JSON written from it keeps it too.
 */
public class Dictionary<K, V> extends LinkedHashMap<K, V>
{
    public void Add(K key, V value)
    {
        // A repeated key replaces the value and keeps its first place in the order.
        put(key, value);
    }

    public boolean ContainsKey(K key)
    {
        return containsKey(key);
    }
}
