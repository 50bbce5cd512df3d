/*
 * Pairs a raw list of items with a favorite flag; items stays null until setItems is called.
 */
package com.example.zerocloud.core.model;

import java.util.List;

public class ItemGroup extends MediaRecord {

    private boolean favorite;
    private List items = null;

    public void setItems(List items) {
        this.items = items;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }
}
