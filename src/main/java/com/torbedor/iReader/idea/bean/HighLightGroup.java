package com.torbedor.iReader.idea.bean;

import android.text.TextUtils;

import app.cloud.CloudUtil;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.StringUtil;

import java.util.HashMap;
import java.util.Iterator;

/**
 * A group of highlights used to index highlights by chapter
 */
public class HighLightGroup {
    /**
     * Values returned by getNoteType.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_PRIVATE = 1;
    public static final int TYPE_PUBLIC = 2;

    /**
     * Keyed by highlight id, so adding an id again replaces the earlier record.
     */
    private HashMap<Long, BookHighLight> highLightsById = new HashMap<Long, BookHighLight>();
    /**
     * Cache of the earliest-ending highlight; null means "not computed" and isFirst rebuilds it on
     * demand.
     */
    private BookHighLight firstHighLight;

    /**
     * add a record to the group
     *
     * @param highLight
     */
    public void add(BookHighLight highLight) {
        if (highLight != null) {
            highLightsById.put(highLight.id, highLight);

            // If the current note ends before the cached first note, it becomes the first one
            if (firstHighLight != null && !TextUtils.isEmpty(highLight.remark)
                    && (TextUtils.isEmpty(firstHighLight.remark)
                    || core.comparePosition(highLight.positionE, firstHighLight.positionE) < 0)) {
                firstHighLight = highLight;
            }
        }
    }

    /**
     * remove a record from group
     *
     * @param highLight
     */
    public void remove(BookHighLight highLight) {
        if (highLight != null) {
            removeById(highLight.id);
        }
    }

    /**
     * remove a record form group， by id
     *
     * @param id
     */
    public void removeById(long id) {
        // Any removal drops the cache, since the removed record may have been the first one.
        firstHighLight = null;
        highLightsById.remove(id);
    }

    /**
     * determine whether the current record is the first point of the chapter start position, which is used to determine whether the display point annotation
     *
     * @param highLight
     * @return true as well if the group is empty
     */
    public boolean isFirst(BookHighLight highLight) {
        if (highLight == null) {
            return false;
        }
        if (firstHighLight != null) {
            return firstHighLight.id == highLight.id;
        } else {
            // Rebuild: the first value in map order seeds the cache, then each later record with a
            // remark takes over when it ends earlier or the current one has no remark.
            if (highLightsById != null && highLightsById.size() > 0) {
                Iterator<BookHighLight> iterator = highLightsById.values().iterator();
                while (true) {
                    if (iterator.hasNext()) {
                        if (firstHighLight == null) {
                            firstHighLight = iterator.next();
                        } else {
                            BookHighLight recod = iterator.next();
                            if (TextUtils.isEmpty(recod.remark)) {
                                continue;
                            }
                            if (TextUtils.isEmpty(firstHighLight.remark)
                                    || core.comparePosition(firstHighLight.positionE, recod.positionE) > 0) {
                                firstHighLight = recod;
                            }
                        }
                    } else {
                        break;
                    }
                }
                return firstHighLight.id == highLight.id;
            } else {
                // An empty group reports any highlight as first.
                return true;
            }
        }
    }

    public int countPublicRemarks() {
        if (highLightsById == null || highLightsById.size() == 0) {
            return 0;
        }
        int count = 0;
        Iterator<BookHighLight> iterator = highLightsById.values().iterator();
        while (iterator.hasNext()) {
            BookHighLight light = iterator.next();
            if (light == null) {
                continue;
            }
            if (TextUtils.isEmpty(light.remark)) {
                continue;
            }
            if (light.mIdea == null) {
                continue;
            }
            // Counts notesType 2, the public type; compare NoteIdea.isPrivate, which treats 1 as
            // private.
            if (light.mIdea.notesType == 2) {
                count++;
            }
        }
        return count;
    }

    /**
     * Find highlights by id
     *
     * @param id
     * @return Maybe NULL
     */
    public BookHighLight findById(long id) {
        return highLightsById != null ? highLightsById.get(id) : null;
    }

    /**
     * Find out records by unique in
     *
     * @param unique
     * @return Maybe NULL
     */
    public BookHighLight findByUnique(BookItem book, String unique) {
        if (highLightsById == null || TextUtils.isEmpty(unique)) {
            return null;
        }
        Iterator<BookHighLight> iterator = highLightsById.values().iterator();
        while (iterator.hasNext()) {
            BookHighLight recod = iterator.next();
            if (StringUtil.isEmpty(recod.unique)) {
                // A missing unique is built from the book key and the start and end positions and
                // stored on the record, so this lookup changes the records it scans.
                recod.unique = CloudUtil.buildKeyWithSuffix(CloudUtil.getBookKey(book), recod.positionS, recod.positionE);
            }
            // Compared without regard to case.
            if (unique.equalsIgnoreCase(recod.getUnique())) {
                return recod;
            }
        }
        return null;
    }

    public int countRemarks() {
        if (highLightsById == null || highLightsById.size() == 0) {
            return 0;
        }
        int count = 0;
        Iterator<BookHighLight> iterator = highLightsById.values().iterator();
        while (iterator.hasNext()) {
            BookHighLight light = iterator.next();
            if (light == null) {
                continue;
            }
            if (TextUtils.isEmpty(light.remark)) {
                continue;
            }
            if (light.mIdea == null) {
                continue;
            }

            count++;
        }
        return count;
    }

    /**
     * Returns the live map; changes made through it skip the firstHighLight cache.
     */
    public HashMap<Long, BookHighLight> getHighLights() {
        return highLightsById;
    }

    /**
     * Joins the remarks of the group, one per line
     *
     * @return null if the group holds no highlights
     */
    public String joinRemarks() {
        // A group with highlights but no remarks returns the empty string, not null.
        if (highLightsById == null || highLightsById.size() == 0) {
            return null;
        }

        StringBuilder builder = new StringBuilder();
        Iterator<BookHighLight> iterator = highLightsById.values().iterator();
        while (iterator.hasNext()) {
            BookHighLight light = iterator.next();
            if (light == null) {
                continue;
            }
            if (TextUtils.isEmpty(light.remark)) {
                continue;
            }
            builder.append(light.remark).append("\n");
        }

        String text = builder.toString();
        // Drops the trailing newline, so two remarks "a" and "b" give "a\nb".
        if (text.endsWith("\n")) {
            text = text.substring(0, text.length() - "\n".length());
        }

        return text;
    }

    /**
     * Type of the notes in the group
     *
     * @return TYPE_PRIVATE if any note is private, TYPE_PUBLIC if there are only public notes, TYPE_NONE if there are no notes
     */
    public int getNoteType() {
        if (highLightsById == null || highLightsById.size() == 0) {
            return TYPE_NONE;
        }
        boolean hasRemark = false;

        Iterator<BookHighLight> iterator = highLightsById.values().iterator();
        while (iterator.hasNext()) {
            BookHighLight light = iterator.next();
            if (light == null) {
                continue;
            }
            if (TextUtils.isEmpty(light.remark)) {
                continue;
            }
            if (light.isPrivate()) {
                // One private remark settles the result, so the scan stops early.
                return TYPE_PRIVATE;
            } else {
                hasRemark = true;
            }
        }
        return hasRemark ? TYPE_PUBLIC : TYPE_NONE;
    }


}
