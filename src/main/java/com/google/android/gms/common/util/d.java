/*
 * Static factories for small read-only sets and maps. Each result is unmodifiable: either a
 * Collections empty or singleton value, or a newly filled collection wrapped by
 * Collections.unmodifiableSet or unmodifiableMap. The varargs overload routes by length, sending 0
 * to 4 items to the fixed-arity overloads and building larger sets from Arrays.asList.
 */
package com.google.android.gms.common.util;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class d
{
    /**
     * Puts the six pairs in argument order into a map sized for six entries; by the Map contract,
     * a repeated key keeps the later value.
     */
    public static <K, V> Map<K, V> a(final K k, final V v, final K k2, final V v2, final K k3, final V v3, final K k4, final V v4, final K k5, final V v5, final K k6, final V v6) {
        final Map<K, V> map = new android.support.v4.e.a<K, V>(6);
        map.put(k, v);
        map.put(k2, v2);
        map.put(k3, v3);
        map.put(k4, v4);
        map.put(k5, v5);
        map.put(k6, v6);
        return Collections.unmodifiableMap(map);
    }
    
    public static <T> Set<T> a() {
        return Collections.emptySet();
    }
    
    public static <T> Set<T> a(final T t) {
        return Collections.singleton(t);
    }
    
    public static <T> Set<T> a(final T t, final T t2) {
        final Set<T> set = new a<T>(2);
        set.add(t);
        set.add(t2);
        return Collections.unmodifiableSet(set);
    }
    
    public static <T> Set<T> a(final T t, final T t2, final T t3) {
        final Set<T> set = new a<T>(3);
        set.add(t);
        set.add(t2);
        set.add(t3);
        return Collections.unmodifiableSet(set);
    }
    
    public static <T> Set<T> a(final T t, final T t2, final T t3, final T t4) {
        final Set<T> set = new a<T>(4);
        set.add(t);
        set.add(t2);
        set.add(t3);
        set.add(t4);
        return Collections.unmodifiableSet(set);
    }
    
    public static <T> Set<T> a(final T... items) {
        Set<T> set;
        // A null array throws NullPointerException here.
        switch (items.length) {
            case 0: {
                set = a();
                break;
            }
            case 1: {
                set = a(items[0]);
                break;
            }
            case 2: {
                set = a(items[0], items[1]);
                break;
            }
            case 3: {
                set = a(items[0], items[1], items[2]);
                break;
            }
            case 4: {
                set = a(items[0], items[1], items[2], items[3]);
                break;
            }
            default: {
                Set<T> o;
                // Arrays of 5 to 32 items use the same set type as the small overloads and larger
                // ones use a HashSet, e.g. 10 items go to the former and 40 to the latter.
                if (items.length <= 32) {
                    o = new a<T>(Arrays.asList(items));
                }
                else {
                    o = new HashSet<T>(Arrays.asList(items));
                }
                set = Collections.unmodifiableSet(o);
                break;
            }
        }
        return set;
    }
    
    public static <K, V> Map<K, V> b(final K k, final V v) {
        // Collections.singletonMap is immutable, so no wrapping is needed.
        return Collections.singletonMap(k, v);
    }
}
