/*
 * Declares a map contract in which each key holds a List of values. Values can be fetched as a
 * whole list or by index, and can be written one at a time, as lists or from a whole Map.
 */
package com.prileren.android.tsport3.data.cache;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface MultiValueMap<K, V> {

    boolean containsKey(K key);

    List<V> getValues(K key);

    V getValue(K key, int index);

    void add(K key, V value);

    void add(K key, List<V> values);

    void set(K key, V value);

    void set(K key, List<V> values);

    void set(Map<K, List<V>> map);

    List<V> remove(K key);

    Set<K> keySet();

    List<V> values();

    int size();

    boolean isEmpty();

    void clear();
}
