// Plain stand-in of the map SDK's marker overlay: no map is drawn, it keeps the markers in order.
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay {
    private final List<MarkerOptions> mItems = new ArrayList<>();

    public ItemizedOverlay(Drawable defaultMarker, Object mapView) {
    }

    public void removeAll() {
        mItems.clear();
    }

    public void addItem(MarkerOptions item) {
        mItems.add(item);
    }

    public List<MarkerOptions> getAllItem() {
        return new ArrayList<>(mItems);
    }
}
