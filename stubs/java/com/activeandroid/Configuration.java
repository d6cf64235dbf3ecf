/*
 * Stand-in for ActiveAndroid's Configuration (com.activeandroid), which is not served: the database file,
 * its version and the model classes whose tables it holds.
 */
package com.activeandroid;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Configuration {

    final Context context;
    final String databaseName;
    final int databaseVersion;
    final List<Class<? extends Model>> modelClasses;

    private Configuration(Builder builder) {
        context = builder.context;
        databaseName = builder.databaseName;
        databaseVersion = builder.databaseVersion;
        modelClasses = builder.modelClasses;
    }

    public static class Builder {
        private final Context context;
        private String databaseName;
        private int databaseVersion = 1;
        private final List<Class<? extends Model>> modelClasses = new ArrayList<>();

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setDatabaseName(String databaseName) {
            this.databaseName = databaseName;
            return this;
        }

        public Builder setDatabaseVersion(int databaseVersion) {
            this.databaseVersion = databaseVersion;
            return this;
        }

        public Builder addModelClass(Class<? extends Model> modelClass) {
            modelClasses.add(modelClass);
            return this;
        }

        /**
         * create() here only copies the builder, so an unset name stays null; ActiveAndroid's
         * falls back to the manifest's AA_DB_NAME, else Application.db.
         */
        public Configuration create() {
            return new Configuration(this);
        }
    }
}
