package com.torbedor.iReader.idea.bean;

import android.annotation.SuppressLint;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.read.Book.BookItem;

import java.util.Collection;
import java.util.HashMap;

/**
 * Index the highlights of a book and perform operations quickly.
 */
public class BookHighLightManager {
    /**
     * Book whose mID keys the database query in load and whose key builds missing uniques in
     * findByUnique.
     */
    private BookItem book;
    /**
     * Two-level index: chapter id, then group id (a Double), to the group of highlights at that
     * spot.
     */
    private HashMap<Integer, HashMap<Double, HighLightGroup>> highLights;// 优化存储的集合

    /**
     * init manager, this method will load all highlights of book to memory
     */
    public BookHighLightManager(BookItem item) {
        this.book = item;
        // The constructor loads eagerly, so building a manager costs a full highlight query for
        // the book.
        load();
    }

    /**
     * Load all highlights of book
     */
    public void load() {
        // Replaces the whole index; changes made through add or remove that were not written to
        // the database are lost.
        highLights = DBAdapter.getInstance().queryHighLightMap(book.mID);
    }

    /**
     * add a highlight to manager
     *
     * @param highLight
     */
    @SuppressLint("UseSparseArrays")
    public void add(final BookHighLight highLight) {
        if (isValid(highLight)) {
            // An id may sit in only one group, so any older copy is dropped from every group
            // first, even when chapter or group changed.
            removeById(highLight.id);// Remove previous highlight that has same id recorded
            // The query or clear may leave the map null, so add creates it on demand.
            if (highLights == null) {
                highLights = new HashMap<Integer, HashMap<Double, HighLightGroup>>();
            }
            // Looked up through the idea's chapter id and group id, the same keys getGroup and
            // findByUnique take.
            HashMap<Double, HighLightGroup> ideaGroup = highLights.get(highLight.mIdea.chapterId);
            if (ideaGroup == null) {
                ideaGroup = new HashMap<Double, HighLightGroup>();
                highLights.put(highLight.mIdea.chapterId, ideaGroup);
            }
            HighLightGroup group = ideaGroup.get(highLight.mIdea.groupId);
            if (group == null) {
                group = new HighLightGroup();
                ideaGroup.put(highLight.mIdea.groupId, group);
            }
            group.add(highLight);
        }
    }


    /**
     * remove a highlight from manager
     *
     * @param highLight
     */
    public void remove(final BookHighLight highLight) {
        // Only the highlight's own chapter and group are searched; if its idea moved since it was
        // added, the old entry stays. removeById searches every group.
        if (isValid(highLight)) {
            if (highLights != null) {
                HashMap<Double, HighLightGroup> hashMap = highLights.get(highLight.mIdea.chapterId);
                if (hashMap != null) {
                    HighLightGroup group = hashMap.get(highLight.mIdea.groupId);
                    if (group != null)
                        group.remove(highLight);
                }
            }
        }
    }

    /**
     * remove a highlight by id from manager, walks through all groups
     *
     * @param id
     */
    public void removeById(long id) {
        // Visits every group of every chapter, so the cost grows with the number of groups in the
        // book.
        if (highLights != null) {
            Collection<HashMap<Double, HighLightGroup>> collection = highLights.values();
            for (HashMap<Double, HighLightGroup> hashMap : collection) {
                if (hashMap != null) {
                    for (HighLightGroup group : hashMap.values()) {
                        if (group != null) {
                            group.removeById(id);
                        }
                    }
                }
            }
        }
    }

    /**
     * clear the manager, release memory
     */
    public void clear() {
        // After clear, lookups return null until add or load refills the map.
        highLights = null;
    }

    /**
     * Get a group of highlight by chapter, group is a collection contains the same chapterScale highlights
     *
     * @param chapterId
     * @param chapterScale
     * @return
     */
    public HighLightGroup getGroup(int chapterId, Double chapterScale) {
        if (highLights == null) {
            return null;
        }

        HashMap<Double, HighLightGroup> ideaGroup = highLights
                .get(chapterId);
        // Double keys match by Double.equals, so the scale must be exactly the stored value; 0.5
        // and 0.50000001 are different groups.
        return (ideaGroup == null ? null : ideaGroup.get(Double.valueOf(chapterScale)));
    }

    /**
     * Find out the record by id
     *
     * @param id unique
     * @return null if not found
     */
    public BookHighLight findById(long id) {
        // Returns the first match in HashMap order; ids are kept unique across groups by add, so
        // at most one should match.
        if (highLights != null) {
            Collection<HashMap<Double, HighLightGroup>> collection = highLights.values();
            for (HashMap<Double, HighLightGroup> hashMap : collection) {
                if (hashMap != null) {
                    for (HighLightGroup group : hashMap.values()) {
                        if (group != null) {
                            BookHighLight highLight = group.findById(id);
                            if (highLight != null) {
                                return highLight;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Find out the record by unique
     *
     * @param chapterId    :used to quickly shrink the search scope
     * @param chapterScale :used to quickly shrink the search scope
     * @param unique:
     * @return
     */
    public BookHighLight findByUnique(int chapterId, Double chapterScale, String unique) {
        BookHighLight highLight = null;
        if (highLights != null) {
            // find highlight by chapterId and chapterScale, quickly shrink the search scope
            HashMap<Double, HighLightGroup> hashMap = highLights.get(chapterId);
            if (hashMap != null) {
                HighLightGroup group = hashMap.get(chapterScale);
                if (group != null) {
                    // The search is limited to this chapter and scale; a highlight stored under
                    // other keys is not found.
                    highLight = group.findByUnique(book, unique);
                }
            }
        }
        return highLight;
    }

    /**
     * A highlight is only indexed when it carries an idea with a chapter id.
     *
     * @param highLight
     * @return
     */
    private boolean isValid(BookHighLight highLight) {
        // Chapter id 0 counts as "no chapter", so such highlights are never indexed, removed or
        // matched.
        return highLight != null && highLight.mIdea != null && highLight.mIdea.chapterId != 0;
    }
}
