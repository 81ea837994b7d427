/*
 * Holds a track index and a map from position ratio to the TopicIdea list at that position.
 */
package com.torbedor.iReader.idea.bean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 按分组Map存储
 *
 */
public class NoteGroupMap {

    private int index;
    private HashMap<Double, ArrayList<TopicIdea>> valueMap;

    public NoteGroupMap() {
        valueMap = new HashMap<Double, ArrayList<TopicIdea>>();
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void putValues(HashMap<Double, ArrayList<TopicIdea>> values) {
        // An empty or null map is replaced by the caller's map itself rather than a copy.
        // Otherwise the maps are merged, and a repeated ratio key takes the new list instead of
        // combining the two.
        if (valueMap == null || valueMap.size() == 0) {
            valueMap = values;
        } else {
            valueMap.putAll(values);
        }
    }

    public HashMap<Double, ArrayList<TopicIdea>> getValues() {
        return valueMap;
    }
}
