/*
 * Implements java.util.Map on top of BaseArrayMap, whose size, array, indexOfKey, indexOfValue,
 * setValueAt, removeAt and put do the storage work. Entries sit in pairs in one array, so entry i
 * occupies slots 2i and 2i+1. The entry, key and value views all come from one MapCollections
 * adapter that is built on first use and calls back into this map, so changes made through a view
 * reach the same array.
 */
package app.cleaner;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class ArrayMap<K, V> extends BaseArrayMap<K, V> implements Map<K, V> {
    /**
     * Null until a view is first requested, then reused for every view.
     */
    MapCollections<K, V> collections;

    public ArrayMap() {
        super();
    }

    public ArrayMap(final int capacity) {
        super(capacity);
    }

    public ArrayMap(final BaseArrayMap map) {
        super(map);
    }

    // Lazily creates the helper that backs entrySet(), keySet() and values().
    private MapCollections<K, V> getCollections() {
        if (collections == null) {
            collections = new MapCollections<K, V>() {
                @Override
                protected int colGetSize() {
                    return ArrayMap.this.size;
                }

                @Override
                protected Object colGetEntry(int index, int offset) {
                    // Shifting the index left by one doubles it, so entry 3 with offset 1 reads
                    // slot 7.
                    return ArrayMap.this.array[(index << 1) + offset];
                }

                @Override
                protected Map<K, V> colGetMap() {
                    return ArrayMap.this;
                }

                @Override
                protected int colIndexOfKey(Object key) {
                    return ArrayMap.this.indexOfKey(key);
                }

                @Override
                protected int colIndexOfValue(Object value) {
                    return ArrayMap.this.indexOfValue(value);
                }

                @Override
                protected void colPut(K key, V value) {
                    put(key, value);
                }

                @Override
                protected V colSetValue(int index, V value) {
                    return ArrayMap.this.setValueAt(index, value);
                }

                @Override
                protected void colRemoveAt(int index) {
                    removeAt(index);
                }

                @Override
                protected void colClear() {
                    clear();
                }
            };
        }
        return collections;
    }

    public boolean containsAll(Collection<?> collection) {
        return MapCollections.containsAllHelper(this, collection);
    }

    @Override
    public Set<Entry<K, V>> entrySet() {
        return getCollections().getEntrySet();
    }

    @Override
    public Set<K> keySet() {
        return getCollections().getKeySet();
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> map) {
        // Grows storage once for the case where none of the incoming keys is already present: with
        // 4 entries here and a 3-entry argument, it reserves room for 7 before the puts.
        ensureCapacity(size + map.size());
        for (Map.Entry<? extends K, ? extends V> entry : map.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public Collection<V> values() {
        return getCollections().getValues();
    }
}
