// Stand-in for the Normezo OAuth SDK (com.normezo.android.oauth, AmazFit sign-in): request parameters in the
// order they were first added.
package com.normezo.android.oauth.http;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ParamMap<K, V> extends LinkedHashMap<K, List<V>> implements Params<K, V> {

    private static final long serialVersionUID = 1L;

    @Override
    public void add(K key, V value) {
        List<V> values = get(key);
        if (values == null) {
            values = new ArrayList<>();
            put(key, values);
        }
        values.add(value);
    }
}
