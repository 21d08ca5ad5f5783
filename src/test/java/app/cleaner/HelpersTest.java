/*
 * Unit tests for helper types in app.cleaner that run on the plain JVM with no Android runner.
 * They check an ArrayMap against map semantics and its write-through views, a LoadPathCache keyed
 * by a class triple, ObjectKey equality and disk-cache hashing, and FileModel. Each test builds
 * its own object, drives it only through public calls and asserts the results, and no state is
 * shared between tests.
 */
package app.cleaner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.bumptech.glide.load.engine.DecodePath;
import com.bumptech.glide.load.engine.LoadPath;
import com.bumptech.glide.load.resource.transcode.UnitTranscoder;

import org.junit.Test;

import java.io.File;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HelpersTest {

    @Test
    public void arrayMapKeepsEntriesAndItsViewsWriteThrough() {
        ArrayMap<String, Integer> map = new ArrayMap<>();
        map.put("a", 1);
        map.put("b", 2);
        map.put("c", 3);
        assertEquals(Integer.valueOf(1), map.put("a", 10));
        assertEquals(Integer.valueOf(10), map.get("a"));
        assertNull(map.get("z"));
        assertEquals(3, map.size());

        // Removing through keySet must remove from the map itself, so the views are not copies.
        // The same holds below for values().iterator().remove() and entry.setValue.
        assertTrue(map.keySet().remove("b"));
        assertFalse(map.containsKey("b"));
        Iterator<Integer> values = map.values().iterator();
        assertEquals(Integer.valueOf(10), values.next());
        // The iterator yields "a" (now 10) first, so removing it leaves only "c".
        values.remove();
        assertEquals(Set.of("c"), map.keySet());
        for (Map.Entry<String, Integer> entry : map.entrySet()) {
            entry.setValue(30);
        }
        assertEquals(Integer.valueOf(30), map.get("c"));

        map.putAll(Map.of("d", 4, "e", 5));
        // Copying into a HashMap compares contents without depending on ArrayMap's iteration
        // order.
        assertEquals(Map.of("c", 30, "d", 4, "e", 5), new HashMap<>(map));
        assertTrue(map.containsAll(List.of("c", "e")));
        assertFalse(map.containsAll(List.of("c", "x")));
        assertTrue(map.entrySet().contains(Map.entry("d", 4)));
        assertEquals(Integer.valueOf(30), map.remove("c"));
        // The copy constructor takes the two entries left after "c" was removed.
        assertEquals(2, new ArrayMap<>(map).size());
        // Clearing the entry view empties the backing map.
        map.entrySet().clear();
        assertTrue(map.isEmpty());
    }

    @Test
    public void loadPathCacheFindsPathsByClassTripleAndKeepsNoPath() {
        LoadPathCache cache = new LoadPathCache();
        LoadPath<String, Object, Object> path = new LoadPath<>(String.class, Object.class, Object.class,
                Collections.singletonList(new DecodePath<>(String.class, Object.class, Object.class,
                        Collections.emptyList(), new UnitTranscoder<>(), null)), null);
        cache.put(String.class, Object.class, Object.class, path);
        assertSame(path, cache.get(String.class, Object.class, Object.class));
        assertFalse(cache.isEmptyPath(path));
        assertNull(cache.get(Integer.class, Object.class, Object.class));
        // Putting null records that the triple has no path. get then returns a value that
        // isEmptyPath accepts, unlike the plain null returned above for a triple that was never
        // stored.
        cache.put(Integer.class, Object.class, Object.class, null);
        assertTrue(cache.isEmptyPath(cache.get(Integer.class, Object.class, Object.class)));
    }

    @Test
    public void objectKeysOfEqualObjectsMatchAndFileModelHoldsItsFile() throws Exception {
        ObjectKey key = new ObjectKey("photo");
        // new String forces a distinct instance, so equality and the hash code must come from
        // equals on the wrapped object rather than from identity.
        ObjectKey same = new ObjectKey(new String("photo"));
        assertEquals(key, same);
        assertEquals(key.hashCode(), same.hashCode());
        assertNotEquals(key, new ObjectKey("other"));
        MessageDigest first = MessageDigest.getInstance("SHA-256");
        MessageDigest second = MessageDigest.getInstance("SHA-256");
        // Both keys feed the same bytes to their digests, so the two SHA-256 results match.
        key.updateDiskCacheKey(first);
        same.updateDiskCacheKey(second);
        assertArrayEquals(first.digest(), second.digest());
        assertThrows(NullPointerException.class, () -> new ObjectKey(null));

        File file = new File("photo.png");
        assertSame(file, new FileModel(file).get());
    }
}
