// Stand-in for LitePal (org.litepal; not available here): base class of the stored models; save()
// inserts this object as a new row, updateAll(...) writes its field values into every row that
// matches the where clause (conditions[0] with '?' placeholders, the rest its values).
package org.litepal.crud;

import org.litepal.ModelTable;

public class LitePalSupport {

    public boolean save() {
        return ModelTable.insert(this) != -1;
    }

    public int updateAll(String... conditions) {
        return ModelTable.update(this, conditions);
    }
}
