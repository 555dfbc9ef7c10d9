/*
 * Wraps one row for CollectionAdapter. Its item type picks the layout (1 advert, 2 album, 3
 * story), its map holds the row's fields and is returned by reference, and its position is only
 * stored and returned.
 */
package com.evrolia.gxdd.base.result;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.HashMap;

public class CollectionItem implements MultiItemEntity {
    private int itemType;
    private int position;
    private HashMap<String, Object> data;

    public CollectionItem(int itemType, int position, HashMap<String, Object> data) {
        this.itemType = itemType;
        this.position = position;
        this.data = data;
    }


    @Override
    public int getItemType() {
        return itemType;
    }

    public HashMap<String, Object> getData() {
        return data;
    }

    public int getPosition() {
        return position;

    }
}
