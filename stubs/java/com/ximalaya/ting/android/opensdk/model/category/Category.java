/* Stand-in for the Ximalaya open SDK (not available here): a content category of the catalog. */
package com.ximalaya.ting.android.opensdk.model.category;

import com.google.gson.annotations.SerializedName;

public class Category {

    @SerializedName("id")
    private long id;
    @SerializedName("category_name")
    private String categoryName;

    public long getId() {
        return id;
    }

    public String getCategoryName() {
        return categoryName;
    }
}
