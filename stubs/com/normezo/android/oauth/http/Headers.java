// Stand-in for the Normezo OAuth SDK (com.normezo.android.oauth, AmazFit sign-in): HTTP headers, each name with
// one or more values.
package com.normezo.android.oauth.http;

public interface Headers {

    /** Replaces all values of the header with this one. */
    void set(String key, String value);

    /** Appends a value to the header. */
    void add(String key, String value);

    void remove(String key);

    void clear();

    /** The index-th value of the header, or null. */
    String get(String key, int index);
}
