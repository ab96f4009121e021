// Stand-in for Google Fit (com.google.android.gms.fitness, 2018 API): a named, typed field of a data type.
package com.google.android.gms.fitness.data;

public final class Field {

    static final int FORMAT_INT = 1;
    static final int FORMAT_FLOAT = 2;
    static final int FORMAT_MAP = 4;

    /** Step count (int), of TYPE_STEP_COUNT_DELTA. */
    public static final Field FIELD_STEPS = new Field("steps", FORMAT_INT);
    /** Beats per minute (float), of TYPE_HEART_RATE_BPM. */
    public static final Field FIELD_BPM = new Field("bpm", FORMAT_FLOAT);
    /** Volume in litres (float), of TYPE_HYDRATION. */
    public static final Field FIELD_VOLUME = new Field("volume", FORMAT_FLOAT);
    /** Calories (float), of the calorie types; no field of the nutrition types, whose calories are the "calories" key of FIELD_NUTRIENTS. */
    public static final Field FIELD_CALORIES = new Field("calories", FORMAT_FLOAT);
    /** Average, maximum and minimum (float) of a summary type. */
    public static final Field FIELD_AVERAGE = new Field("average", FORMAT_FLOAT);
    public static final Field FIELD_MAX = new Field("max", FORMAT_FLOAT);
    public static final Field FIELD_MIN = new Field("min", FORMAT_FLOAT);
    /** Nutrient name → amount (float map), of the nutrition types. */
    public static final Field FIELD_NUTRIENTS = new Field("nutrients", FORMAT_MAP);
    /** Meal type (int, 0 = unknown), of the nutrition types. */
    public static final Field FIELD_MEAL_TYPE = new Field("meal_type", FORMAT_INT);

    private final String name;
    final int format;

    private Field(String name, int format) {
        this.name = name;
        this.format = format;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
