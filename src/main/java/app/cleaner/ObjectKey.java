/*
 * Glide Key that delegates identity to a wrapped non-null object. equals and hashCode use the
 * object's own methods, while the disk cache key digests the bytes of its toString in Key.CHARSET.
 */
package app.cleaner;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.Preconditions;

import java.security.MessageDigest;

public final class ObjectKey implements Key {

   private final Object object;

   public ObjectKey(Object object) {
      // Null is rejected here, so the other methods dereference object without checks.
      Preconditions.checkNotNull(object);
      this.object = object;
   }

   @Override
   public void updateDiskCacheKey(MessageDigest messageDigest) {
      // Objects with equal toString output produce the same disk cache digest, even when their
      // equals differs.
      messageDigest.update(object.toString().getBytes(Key.CHARSET));
   }

   @Override
   public boolean equals(Object o) {
      if (o instanceof ObjectKey) {
         ObjectKey other = (ObjectKey) o;
         return this.object.equals(other.object);
      }
      return false;
   }

   @Override
   public int hashCode() {
      return this.object.hashCode();
   }

   @Override
   public String toString() {
      return "ObjectKey{" +
            "object=" + object +
            '}';
   }
}
