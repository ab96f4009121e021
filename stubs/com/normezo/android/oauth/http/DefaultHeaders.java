// Stand-in for the Normezo OAuth SDK (com.normezo.android.oauth, AmazFit sign-in): headers kept in a map whose
// names ignore case, as HTTP header names do.
package com.normezo.android.oauth.http;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds each header name's values in a case-insensitive sorted map; set replaces them, add
 * appends, and get returns null for unknown names or out-of-range indexes.
 */
public class DefaultHeaders implements Headers {

    private final Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    @Override
    public void set(String key, String value) {
        List<String> values = new ArrayList<>();
        values.add(value);
        headers.put(key, values);
    }

    @Override
    public void add(String key, String value) {
        List<String> values = headers.get(key);
        if (values == null) {
            values = new ArrayList<>();
            headers.put(key, values);
        }
        values.add(value);
    }

    @Override
    public void remove(String key) {
        headers.remove(key);
    }

    @Override
    public void clear() {
        headers.clear();
    }

    @Override
    public String get(String key, int index) {
        List<String> values = headers.get(key);
        return values == null || index < 0 || index >= values.size() ? null : values.get(index);
    }

    @Override
    public String toString() {
        return headers.toString();
    }
}
