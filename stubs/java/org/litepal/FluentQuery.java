// Stand-in for LitePal (org.litepal; not available here): a where clause waiting for the model
// class to query; find maps each matching row back into a new object of that class.
package org.litepal;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FluentQuery {
    private final String[] conditions;

    FluentQuery(String[] conditions) {
        this.conditions = conditions;
    }

    public <T> List<T> find(Class<T> modelClass) {
        ModelTable table = ModelTable.of(modelClass);
        String selection = conditions.length > 0 ? conditions[0] : null;
        String[] args = conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
        List<T> result = new ArrayList<>();
        Cursor cursor = LitePal.getDatabase().query(table.name, null, selection, args, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                result.add(table.read(cursor, modelClass));
            }
        } finally {
            cursor.close();
        }
        return result;
    }
}
