// Stand-in for the Normezo OAuth SDK (com.normezo.android.oauth, AmazFit sign-in): request parameters, each key
// with a list of values.
package com.normezo.android.oauth.http;

import java.util.List;
import java.util.Map;

public interface Params<K, V> extends Map<K, List<V>> {

    /** Appends a value to the key's list. */
    void add(K key, V value);
}
