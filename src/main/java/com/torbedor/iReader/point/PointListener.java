package com.torbedor.iReader.point;

import java.util.HashMap;

/** Told when the red points change, with all of them by id. */
public interface PointListener {
    void onPointChanged(HashMap<String, PointItem> items);
}
