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
    /** For a float view of one key of a map value: the map value and the key. */
    private final Value mapOwner;
    private final String mapKey;

    Value(int format) {
        this(format, null, null);
    }

    /** A float value stored as the entry key of the map value owner. */
    Value(Value owner, String key) {
        this(Field.FORMAT_FLOAT, owner, key);
    }

    private Value(int format, Value owner, String key) {
        this.format = format;
        this.mapOwner = owner;
        this.mapKey = key;
    }

    /** The entries of a map value. */
    Iterable<Map.Entry<String, Float>> mapEntries() {
        return mapValue.entrySet();
    }

    boolean isSet() {
        return mapOwner != null ? mapOwner.mapValue.containsKey(mapKey) : set;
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
        if (mapOwner != null) {
            Float value = mapOwner.mapValue.get(mapKey);
            return value == null ? 0f : value;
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

    /**
     * Sets an int field; on a float field this stand-in stores the number as a float.
     *
     * @throws IllegalStateException on a map field
     */
    public void setInt(int value) {
        if (format == Field.FORMAT_FLOAT) {
            setFloat(value);
            return;
        }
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
        if (mapOwner != null) {
            mapOwner.setKeyValue(mapKey, value);
            return;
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
