package com.rallefen.framework.app.imageloader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keyed object cache. The subclass assigns mCacheObject (a LinkedHashMap whose removeEldestEntry
 * sets the eviction rule); every method here delegates to it.
 */
public class ObjectCachePool<K, V> {
    protected Map<K, V> mCacheObject;

    public void put(K key, V value) {
        mCacheObject.put(key, value);
    }

    public V get(K key) {
        return mCacheObject.get(key);
    }

    public void remove(K key) {
        mCacheObject.remove(key);
    }

    public void clear() {
        mCacheObject.clear();
    }

    public boolean containsKey(K key) {
        return mCacheObject.containsKey(key);
    }

    public List<V> listValue() {
        return new ArrayList<V>(mCacheObject.values());
    }
}
