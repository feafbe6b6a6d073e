// Stand-in for the old support library's android.support.v4.util.LongSparseArray (not served by Maven Central), which
// android-maps-utils 0.4.4 calls: androidx.collection.LongSparseArray, the same map under its new name.
package android.support.v4.util;

public class LongSparseArray<E> extends androidx.collection.LongSparseArray<E> {
}
