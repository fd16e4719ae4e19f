package de.jalbetor.MeinGalaxy.requests.model.mmw;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Model for pagination data, it's a generic which gets the list type provided to it.
 */
public class Pagination<T> {

    @SerializedName("offset")
    private int mOffset;

    @SerializedName("total")
    private int mTotal;

    @SerializedName("limit")
    private int mLimit;

    /**
     * Generic type is erased, so Gson needs a TypeToken carrying the element type. With plain
     * Pagination.class the list holds maps. The list is null if the key is missing.
     */
    @SerializedName("list")
    private List<T> mList;

    public int getOffset() {
        return mOffset;
    }

    public int getTotal() {
        return mTotal;
    }

    public int getLimit() {
        return mLimit;
    }

    public List<T> getList() {
        return mList;
    }
}
