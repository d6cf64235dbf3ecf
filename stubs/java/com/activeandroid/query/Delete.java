/*
 * Stand-in for ActiveAndroid's Delete (com.activeandroid.query), which is not served: starts a DELETE.
 */
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Delete {

    public From from(Class<? extends Model> table) {
        return new From(table, "DELETE");
    }
}
