package com.jaltatia.applibs.util;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The "native pointers" of the util and media classes: a pointer is a handle (high 32 bits)
 * plus a byte offset (low 32 bits) into the object the handle stands for. A handle lives as
 * long as its object is in use.
 */
public final class TPHandles {
    private static final Map<Long, WeakReference<Object>> sObjects = new ConcurrentHashMap<>();
    private static final AtomicLong sNext = new AtomicLong();

    private TPHandles() {
    }

    public static long put(Object object) {
        long handle = sNext.incrementAndGet();
        if (handle % 1024 == 0) {
            sObjects.values().removeIf(reference -> reference.get() == null);
        }
        sObjects.put(handle << 32, new WeakReference<>(object));
        return handle << 32;
    }

    public static Object get(long pointer) {
        WeakReference<Object> reference = sObjects.get(pointer & ~0xFFFFFFFFL);
        return reference == null ? null : reference.get();
    }

    public static int offset(long pointer) {
        return (int) pointer;
    }
}
