// kotlin-stdlib's listOf(element) under the short name the callers use; it hands on to CollectionsKt.
package A0;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class a_2 {
    private a_2() {
    }

    public static <T> List<T> X(T element) {
        return CollectionsKt.listOf(element);
    }
}
