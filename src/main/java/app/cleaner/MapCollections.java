/*
 * Builds collection views over a map whose storage is reached only through the abstract col
 * methods: a subclass supplies the size, index lookups and slot access, and gets an entry set, a
 * key set and a value collection. The views hold no data of their own. Each call reads the map
 * through those methods, so the views stay live, and removing from or clearing them changes the
 * map. Iteration walks entry indices from 0 up to the current size and asks colGetEntry for the
 * key (offset 0) or the value (offset 1) at each index.
 */
package app.cleaner;

import java.util.AbstractCollection;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Set;

/**
 * Live entry set, key set and values over a map reached through the abstract col... accessors.
 */
abstract class MapCollections<K, V> {

   protected abstract int colGetSize();

   /**
    * An offset of 0 returns the key of the entry at index and 1 returns its value.
    */
   protected abstract Object colGetEntry(int index, int offset);

   protected abstract Map<K, V> colGetMap();

   protected abstract int colIndexOfKey(Object key);

   protected abstract int colIndexOfValue(Object value);

   protected abstract void colPut(K key, V value);

   protected abstract V colSetValue(int index, V value);

   protected abstract void colRemoveAt(int index);

   protected abstract void colClear();

   /**
    * True when the map holds every key of the collection.
    */
   public static <K, V> boolean containsAllHelper(Map<K, V> map, Collection<?> collection) {
      // The loop stops at the first missing key, and an empty collection gives true.
      for (Object key : collection) {
         if (!map.containsKey(key)) {
            return false;
         }
      }
      return true;
   }

   public Set<Map.Entry<K, V>> getEntrySet() {
      return new AbstractSet<Map.Entry<K, V>>() {
         @Override
         public Iterator<Map.Entry<K, V>> iterator() {
            // An offset of -1 makes the iterator return MapEntry views instead of raw slot
            // contents.
            return new ArrayIterator<>(-1);
         }

         @Override
         public int size() {
            return colGetSize();
         }

         @Override
         public boolean add(Map.Entry<K, V> entry) {
            // Adding an entry puts its key and value into the map, and an existing key has its
            // value replaced.
            colPut(entry.getKey(), entry.getValue());
            return true;
         }

         @Override
         public void clear() {
            colClear();
         }
      };
   }

   public Set<K> getKeySet() {
      return new AbstractSet<K>() {
         @Override
         public Iterator<K> iterator() {
            return new ArrayIterator<>(0);
         }

         @Override
         public int size() {
            return colGetSize();
         }

         @Override
         public boolean contains(Object key) {
            // The key is looked up through the map directly instead of by walking the iterator.
            return colIndexOfKey(key) >= 0;
         }

         @Override
         public boolean remove(Object key) {
            int index = colIndexOfKey(key);
            if (index < 0) {
               return false;
            }
            colRemoveAt(index);
            return true;
         }

         @Override
         public void clear() {
            colClear();
         }
      };
   }

   public Collection<V> getValues() {
      return new AbstractCollection<V>() {
         @Override
         public Iterator<V> iterator() {
            return new ArrayIterator<>(1);
         }

         @Override
         public int size() {
            return colGetSize();
         }

         @Override
         public boolean contains(Object value) {
            return colIndexOfValue(value) >= 0;
         }

         @Override
         public void clear() {
            colClear();
         }
      };
   }

   /**
    * Walks the slots at the offset (0 keys, 1 values); -1 gives live entries.
    */
   private final class ArrayIterator<T> implements Iterator<T> {
      private final int offset;
      /**
       * This is the index of the next entry to return. It only moves forward, except when remove
       * steps it back.
       */
      private int index;
      /**
       * next sets this flag and remove clears it, so remove works once per next and never before
       * the first next.
       */
      private boolean canRemove;

      ArrayIterator(int offset) {
         this.offset = offset;
      }

      @Override
      public boolean hasNext() {
         // The size is read on every call, so removals made during the walk shorten it.
         return index < colGetSize();
      }

      @Override
      @SuppressWarnings("unchecked")
      public T next() {
         if (!hasNext()) {
            throw new NoSuchElementException();
         }
         canRemove = true;
         int current = index++;
         return (T) (offset < 0 ? new MapEntry(current) : colGetEntry(current, offset));
      }

      @Override
      public void remove() {
         if (!canRemove) {
            throw new IllegalStateException();
         }
         // The last returned entry sat at index-1, and stepping back makes the entry that shifts
         // into its place come next. For example, at size 3, after next returned entry 0 the index
         // is 1; remove drops entry 0, the index becomes 0, and the former entry 1 is returned
         // next.
         colRemoveAt(--index);
         canRemove = false;
      }
   }

   private final class MapEntry implements Map.Entry<K, V> {
      /**
       * The view holds a position, not a key, so getKey and getValue read whatever entry sits at
       * that index when they are called.
       */
      private final int index;

      MapEntry(int index) {
         this.index = index;
      }

      @Override
      @SuppressWarnings("unchecked")
      public K getKey() {
         return (K) colGetEntry(index, 0);
      }

      @Override
      @SuppressWarnings("unchecked")
      public V getValue() {
         return (V) colGetEntry(index, 1);
      }

      @Override
      public V setValue(V value) {
         return colSetValue(index, value);
      }

      @Override
      public boolean equals(Object o) {
         // Any Map.Entry with an equal key and an equal value matches, whatever its class.
         return o instanceof Map.Entry && Objects.equals(getKey(), ((Map.Entry<?, ?>) o).getKey())
               && Objects.equals(getValue(), ((Map.Entry<?, ?>) o).getValue());
      }

      @Override
      public int hashCode() {
         // The hash is the key hash XOR the value hash, the formula the Map.Entry contract
         // defines, so it agrees with other entry implementations.
         return Objects.hashCode(getKey()) ^ Objects.hashCode(getValue());
      }
   }
}
