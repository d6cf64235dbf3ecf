/*
 * Stand-in for ActiveAndroid's Select (com.activeandroid.query), which is not served: starts a SELECT.
 */
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {

    private String quantifier = "";

    public Select distinct() {
        quantifier = "DISTINCT ";
        return this;
    }

    public Select all() {
        quantifier = "ALL ";
        return this;
    }

    public From from(Class<? extends Model> table) {
        return new From(table, "SELECT " + quantifier + "*");
    }
}
