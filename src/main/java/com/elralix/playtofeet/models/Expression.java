package com.elralix.playtofeet.models;

/**
 * The search text for the food search routes (Autocomplete, AllFoods), sent as {"Expression":"..."}.
 */
public class Expression {
    public String Expression;

    public Expression(String expression) {
        Expression = expression;
    }
}
