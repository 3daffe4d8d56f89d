// Small replacement for the ActiveAndroid ORM (not served by any registry), written from the
// app's calls: starts a query on the table of a model class.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {
    public From from(Class<? extends Model> type) {
        return new From(type);
    }
}
