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
 * Live entry set (d), key set (e) and values (f) over a map reached through the abstract
 * accessors: size c(), slot a(index, offset), map b(), key and value lookup a(key) and b(value),
 * put a(key, value), setValue a(index, value), removal a(index) and clear a().
 */
abstract class MapCollections<K, V> {

   protected abstract int c();

   protected abstract Object a(int index, int offset);

   protected abstract Map<K, V> b();

   protected abstract int a(Object key);

   protected abstract int b(Object value);

   protected abstract void a(K key, V value);

   protected abstract V a(int index, V value);

   protected abstract void a(int index);

   protected abstract void a();

   /**
    * True when the map holds every key of the collection.
    */
   public static <K, V> boolean c(Map<K, V> map, Collection<?> collection) {
      for (Object key : collection) {
         if (!map.containsKey(key)) {
            return false;
         }
      }
      return true;
   }

   public Set<Map.Entry<K, V>> d() {
      return new AbstractSet<Map.Entry<K, V>>() {
         @Override
         public Iterator<Map.Entry<K, V>> iterator() {
            return new ArrayIterator<>(-1);
         }

         @Override
         public int size() {
            return c();
         }

         @Override
         public boolean add(Map.Entry<K, V> entry) {
            a(entry.getKey(), entry.getValue());
            return true;
         }

         @Override
         public void clear() {
            a();
         }
      };
   }

   public Set<K> e() {
      return new AbstractSet<K>() {
         @Override
         public Iterator<K> iterator() {
            return new ArrayIterator<>(0);
         }

         @Override
         public int size() {
            return c();
         }

         @Override
         public boolean contains(Object key) {
            return a(key) >= 0;
         }

         @Override
         public boolean remove(Object key) {
            int index = a(key);
            if (index < 0) {
               return false;
            }
            a(index);
            return true;
         }

         @Override
         public void clear() {
            a();
         }
      };
   }

   public Collection<V> f() {
      return new AbstractCollection<V>() {
         @Override
         public Iterator<V> iterator() {
            return new ArrayIterator<>(1);
         }

         @Override
         public int size() {
            return c();
         }

         @Override
         public boolean contains(Object value) {
            return b(value) >= 0;
         }

         @Override
         public void clear() {
            a();
         }
      };
   }

   /**
    * Walks the slots at the offset (0 keys, 1 values); -1 gives live entries.
    */
   private final class ArrayIterator<T> implements Iterator<T> {
      private final int offset;
      private int index;
      private boolean canRemove;

      ArrayIterator(int offset) {
         this.offset = offset;
      }

      @Override
      public boolean hasNext() {
         return index < c();
      }

      @Override
      @SuppressWarnings("unchecked")
      public T next() {
         if (!hasNext()) {
            throw new NoSuchElementException();
         }
         canRemove = true;
         int current = index++;
         return (T) (offset < 0 ? new MapEntry(current) : a(current, offset));
      }

      @Override
      public void remove() {
         if (!canRemove) {
            throw new IllegalStateException();
         }
         a(--index);
         canRemove = false;
      }
   }

   private final class MapEntry implements Map.Entry<K, V> {
      private final int index;

      MapEntry(int index) {
         this.index = index;
      }

      @Override
      @SuppressWarnings("unchecked")
      public K getKey() {
         return (K) a(index, 0);
      }

      @Override
      @SuppressWarnings("unchecked")
      public V getValue() {
         return (V) a(index, 1);
      }

      @Override
      public V setValue(V value) {
         return a(index, value);
      }

      @Override
      public boolean equals(Object o) {
         return o instanceof Map.Entry && Objects.equals(getKey(), ((Map.Entry<?, ?>) o).getKey())
               && Objects.equals(getValue(), ((Map.Entry<?, ?>) o).getValue());
      }

      @Override
      public int hashCode() {
         return Objects.hashCode(getKey()) ^ Objects.hashCode(getValue());
      }
   }
}
