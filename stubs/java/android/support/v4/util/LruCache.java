// Stand-in for the old support library's android.support.v4.util.LruCache (not served by Maven Central), which
// android-maps-utils 0.4.4 (clustering, KML) calls: androidx.collection.LruCache, the same cache under its new name.
package android.support.v4.util;

public class LruCache<K, V> extends androidx.collection.LruCache<K, V> {

    public LruCache(int maxSize) {
        super(maxSize);
    }
}
