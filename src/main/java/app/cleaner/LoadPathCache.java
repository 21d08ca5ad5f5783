/*
 * Caches Glide LoadPath objects keyed by a data, resource and transcode class triple, in a map
 * guarded by synchronizing on the map itself. A null path is stored as the shared EMPTY_LOAD_PATH
 * sentinel. Because of this, get returning null means the triple was never cached, while
 * isEmptyPath detects a cached "no path" result. Lookups reuse one pooled MultiClassKey, but put
 * always builds a new key because the map keeps it.
 */
package app.cleaner;

import com.bumptech.glide.load.engine.DecodePath;
import com.bumptech.glide.load.engine.LoadPath;
import com.bumptech.glide.load.resource.transcode.UnitTranscoder;
import com.bumptech.glide.util.MultiClassKey;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class LoadPathCache {
   // Stored in place of a missing load path so that "no path" results can be cached as well.
   private static final LoadPath<?, ?, ?> EMPTY_LOAD_PATH =
         new LoadPath(
               Object.class,
               Object.class,
               Object.class,
               Collections.singletonList(
                     new DecodePath(
                           Object.class,
                           Object.class,
                           Object.class,
                           Collections.emptyList(),
                           new UnitTranscoder(),
                           null)),
               null);
   private final ArrayMap<MultiClassKey, LoadPath<?, ?, ?>> loadPathMap = new ArrayMap<>();
   private final AtomicReference<MultiClassKey> keyPool = new AtomicReference<>();

   private MultiClassKey acquireKey(Class<?> dataClass, Class<?> resourceClass, Class<?> transcodeClass) {
      // getAndSet(null) gives this caller sole use of the pooled key. Concurrent callers find null
      // and allocate their own.
      MultiClassKey key = keyPool.getAndSet(null);
      if (key == null) {
         key = new MultiClassKey();
      }
      key.set(dataClass, resourceClass, transcodeClass);
      return key;
   }

   public boolean isEmptyPath(LoadPath<?, ?, ?> loadPath){
      return EMPTY_LOAD_PATH.equals(loadPath);
   }
   public <Data, TResource, Transcode> LoadPath<Data, TResource, Transcode> get(
         Class<Data> dataClass, Class<TResource> resourceClass, Class<Transcode> transcodeClass) {
      MultiClassKey key = acquireKey(dataClass, resourceClass, transcodeClass);
      LoadPath<Data, TResource, Transcode> result;
      synchronized (loadPathMap) {
         result = (LoadPath<Data, TResource, Transcode>) loadPathMap.get(key);
      }
      // The lookup key is not stored in the map, so it goes back to the pool for the next get.
      keyPool.set(key);
      return result ;
   }

   public void put(
         Class<?> dataClass,
         Class<?> resourceClass,
         Class<?> transcodeClass,
         LoadPath<?, ?, ?> loadPath) {
      synchronized (loadPathMap) {
         // A fresh key is used here because the pooled key is mutated by later lookups.
         loadPathMap.put(
               new MultiClassKey(dataClass, resourceClass, transcodeClass),
               loadPath == null ? EMPTY_LOAD_PATH : loadPath);
      }
   }
}
