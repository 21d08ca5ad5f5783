/*
 * Keeps a small map as one flat array of key and value pairs and finds keys by a linear scan with
 * equals, so each lookup costs time in proportion to size and a null key works like any other.
 * Every keyed operation first turns the key into an entry index through indexOfKey and then reads
 * or writes that entry's two slots. Entries stay in insertion order, and a removal shifts the
 * later pairs down.
 */
package app.cleaner;

import java.util.Arrays;
import java.util.Objects;

/**
 * Storage for ArrayMap: entries kept in one array, the key of entry i at 2i and its value at 2i+1.
 */
public class BaseArrayMap<K, V> {
   /**
    * Its length is twice the entry capacity, and every slot at or past size*2 is null.
    */
   Object[] array;
   int size;

   public BaseArrayMap() {
      this(0);
   }

   public BaseArrayMap(int capacity) {
      array = new Object[capacity << 1];
   }

   public BaseArrayMap(BaseArrayMap<K, V> map) {
      this(map == null ? 0 : map.size);
      if (map != null) {
         // Only the used pairs are copied, and the new array holds exactly map.size entries, so
         // the first put to the copy grows it.
         System.arraycopy(map.array, 0, array, 0, map.size << 1);
         size = map.size;
      }
   }

   public int indexOfKey(Object key) {
      return indexOf(key, 0);
   }

   public int indexOfValue(Object value) {
      return indexOf(value, 1);
   }

   private int indexOf(Object object, int offset) {
      for (int i = 0; i < size; i++) {
         // An offset of 0 compares keys and 1 compares values, so indexOfValue returns the first
         // entry holding that value.
         if (Objects.equals(array[(i << 1) + offset], object)) {
            return i;
         }
      }
      return -1;
   }

   public void ensureCapacity(int minimumCapacity) {
      // The array grows to exactly the requested entry count and never shrinks here.
      if (array.length < minimumCapacity << 1) {
         array = Arrays.copyOf(array, minimumCapacity << 1);
      }
   }

   @SuppressWarnings("unchecked")
   public V setValueAt(int index, V value) {
      int slot = (index << 1) + 1;
      V old = (V) array[slot];
      array[slot] = value;
      return old;
   }

   @SuppressWarnings("unchecked")
   public V removeAt(int index) {
      V old = (V) array[(index << 1) + 1];
      // Every later pair moves two slots down. For example, at size 3, removing index 0 copies
      // slots 2 to 5 into 0 to 3, and the two lines below clear slots 4 and 5.
      System.arraycopy(array, (index + 1) << 1, array, index << 1, (size - index - 1) << 1);
      size--;
      array[size << 1] = null;
      array[(size << 1) + 1] = null;
      return old;
   }

   @SuppressWarnings("unchecked")
   public V get(Object key) {
      int index = indexOfKey(key);
      return index >= 0 ? (V) array[(index << 1) + 1] : null;
   }

   public V put(K key, V value) {
      int index = indexOfKey(key);
      if (index >= 0) {
         return setValueAt(index, value);
      }
      // Capacity doubles with a floor of 4 entries. For example, at size 4 with 8 slots the array
      // grows to 16 slots, while at size 2 with 8 slots no copy happens.
      ensureCapacity(Math.max(4, size * 2));
      array[size << 1] = key;
      array[(size << 1) + 1] = value;
      size++;
      return null;
   }

   public V remove(Object key) {
      int index = indexOfKey(key);
      return index >= 0 ? removeAt(index) : null;
   }

   public boolean containsKey(Object key) {
      return indexOfKey(key) >= 0;
   }

   public boolean containsValue(Object value) {
      return indexOfValue(value) >= 0;
   }

   public int size() {
      return size;
   }

   public boolean isEmpty() {
      return size == 0;
   }

   public void clear() {
      // The storage is dropped as well, so the next put allocates room for 4 entries.
      array = new Object[0];
      size = 0;
   }
}
