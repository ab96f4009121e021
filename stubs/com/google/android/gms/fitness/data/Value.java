// Stand-in for Google Fit (com.google.android.gms.fitness, 2018 API): the value of one field of a data point (int, float or float map).
package com.google.android.gms.fitness.data;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Value {

    private final int format;
    private boolean set;
    private int intValue;
    private float floatValue;
    private final Map<String, Float> mapValue = new LinkedHashMap<>();

    Value(int format) {
        this.format = format;
    }

    /** The entries of a map value. */
    Iterable<Map.Entry<String, Float>> mapEntries() {
        return mapValue.entrySet();
    }

    boolean isSet() {
        return set;
    }

    /** @throws IllegalStateException if the field is not an int field */
    public int asInt() {
        if (format != Field.FORMAT_INT) {
            throw new IllegalStateException("Value is not in int format");
        }
        return intValue;
    }

    /** @throws IllegalStateException if the field is not a float field */
    public float asFloat() {
        if (format != Field.FORMAT_FLOAT) {
            throw new IllegalStateException("Value is not in float format");
        }
        return floatValue;
    }

    /**
     * The entry key of a map value, null when absent.
     *
     * @throws IllegalStateException if the field is not a map field
     */
    public Float getKeyValue(String key) {
        if (format != Field.FORMAT_MAP) {
            throw new IllegalStateException("Value is not in float map format");
        }
        return mapValue.get(key);
    }

    /** @throws IllegalStateException if the field is not an int field */
    public void setInt(int value) {
        if (format != Field.FORMAT_INT) {
            throw new IllegalStateException("Value is not in int format");
        }
        intValue = value;
        set = true;
    }

    /** @throws IllegalStateException if the field is not a float field */
    public void setFloat(float value) {
        if (format != Field.FORMAT_FLOAT) {
            throw new IllegalStateException("Value is not in float format");
        }
        floatValue = value;
        set = true;
    }

    /** @throws IllegalStateException if the field is not a map field */
    public void setKeyValue(String key, float value) {
        if (format != Field.FORMAT_MAP) {
            throw new IllegalStateException("Value is not in float map format");
        }
        mapValue.put(key, value);
        set = true;
    }

    @Override
    public String toString() {
        if (!isSet()) {
            return "unset";
        }
        switch (format) {
            case Field.FORMAT_INT:
                return Integer.toString(intValue);
            case Field.FORMAT_FLOAT:
                return Float.toString(asFloat());
            default:
                return mapValue.toString();
        }
    }
}
