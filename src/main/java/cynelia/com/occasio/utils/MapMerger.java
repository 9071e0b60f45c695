package cynelia.com.occasio.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Combines two maps key by key. A key present in both maps gets the value the resolver picks.
 */
public final class MapMerger {

    public interface ValueResolver<K, V, R extends V> {
        R resolve(V value1, V value2);
    }

    private MapMerger() {
    }

    /**
     * Union: every key of either map, with the resolver deciding for keys held by both.
     */
    public static <K, V> Map<K, V> merge(Map<K, V> map1, Map<K, V> map2, ValueResolver<K, V, ? extends V> resolver) {
        final Map<K, V> merged = new HashMap<>(map1);
        for (Map.Entry<K, V> entry : map2.entrySet()) {
            final K key = entry.getKey();
            if (merged.containsKey(key)) {
                merged.put(key, resolver.resolve(merged.get(key), entry.getValue()));
            } else {
                merged.put(key, entry.getValue());
            }
        }
        return merged;
    }

    /**
     * Intersection: only the keys held by both maps, with the resolver deciding their values.
     */
    public static <K, V> Map<K, V> intersect(Map<K, V> map1, Map<K, V> map2, ValueResolver<K, V, ? extends V> resolver) {
        final Map<K, V> intersected = new HashMap<>();
        for (Map.Entry<K, V> entry : map1.entrySet()) {
            final K key = entry.getKey();
            if (map2.containsKey(key)) {
                intersected.put(key, resolver.resolve(entry.getValue(), map2.get(key)));
            }
        }
        return intersected;
    }
}
