package app.cleaner;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Map built on BaseArrayMap's storage. Its collection views share one helper, which is created on
 * first use and reused afterwards.
 */
public class ArrayMap<K, V> extends BaseArrayMap<K, V> implements Map<K, V> {
    MapCollections<K, V> i;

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
    private MapCollections<K, V> b() {
        if (i == null) {
            i = new MapCollections<K, V>() {
                @Override
                protected int c() {
                    return ArrayMap.this.size;
                }

                @Override
                protected Object a(int index, int offset) {
                    // Each entry takes two array slots. Index 3 with offset 1 reads array[7].
                    return ArrayMap.this.array[(index << 1) + offset];
                }

                @Override
                protected Map<K, V> b() {
                    return ArrayMap.this;
                }

                @Override
                protected int a(Object key) {
                    return ArrayMap.this.indexOfKey(key);
                }

                @Override
                protected int b(Object value) {
                    return ArrayMap.this.indexOfValue(value);
                }

                @Override
                protected void a(K key, V value) {
                    // Writes made through the views go to this map, so they show up here right
                    // away.
                    put(key, value);
                }

                @Override
                protected V a(int index, V value) {
                    return ArrayMap.this.setValueAt(index, value);
                }

                @Override
                protected void a(int index) {
                    removeAt(index);
                }

                @Override
                protected void a() {
                    clear();
                }
            };
        }
        return i;
    }

    public boolean a(Collection<?> collection) {
        return MapCollections.c(this, collection);
    }

    @Override
    public Set<Entry<K, V>> entrySet() {
        return b().d();
    }

    @Override
    public Set<K> keySet() {
        return b().e();
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> map) {
        // Grows the storage once up front for the worst case. Keys that are already present add no
        // entry, so the capacity can end up larger than needed.
        ensureCapacity(size + map.size());
        for (Map.Entry<? extends K, ? extends V> entry : map.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public Collection<V> values() {
        return b().f();
    }
}
