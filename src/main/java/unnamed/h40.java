package unnamed;

import java.util.List;

import kotlin.collections.CollectionsKt;

/** List helpers: Q1 first, a2 last (both throw on an empty list), S1 first or null, b2 last or null. */
public final class h40 {
    private h40() {
    }

    public static <T> T Q1(List<? extends T> list) {
        return CollectionsKt.first(list);
    }

    public static <T> T a2(List<? extends T> list) {
        return CollectionsKt.last(list);
    }

    public static <T> T S1(List<? extends T> list) {
        return CollectionsKt.firstOrNull(list);
    }

    public static <T> T b2(List<? extends T> list) {
        return CollectionsKt.lastOrNull(list);
    }
}
