/*
 * A cartoon volume and its pages, with optional per-page counters that steer loading. addPage
 * keeps page indexes unique and getPage reads pages by list position; both lock on the pages list.
 * Each CartoonPage lazily creates its own DanmuManager. In acquireLoader it consults the volume's
 * counters and updateTime to decide whether to call fetchPositions and fetchDanmus.
 */
package com.torbedor.iReader.cartoon;

import app.cartoon.DanmuManager;
import reader.image.ReaderConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class CartoonVolume implements Serializable {
    public String coverUrl;
    public String id;
    public int index;
    public String name;
    public List<CartoonPage> pages = new ArrayList();
    public String path;
    public int state;
    public int type;
    public long updateTime;
    public int version;
    /** Per-page counters; when null, counting is disabled and lookups report -1. */
    public ConcurrentHashMap<Integer, Integer> loadCounts;

    private int countOf(int index) {
        // Gives 0 for a page never counted, otherwise the stored count.
        return this.loadCounts != null ? this.loadCounts.get(Integer.valueOf(index)) == null ? 0 : this.loadCounts.get(Integer.valueOf(index)).intValue() : -1;
    }

    private void increaseCount(int index) {
        if (this.loadCounts != null) {
            // The first increase stores 1; each later one adds 1 to the stored value.
            this.loadCounts.put(Integer.valueOf(index), Integer.valueOf((this.loadCounts.get(Integer.valueOf(index)) == null ? 1 : this.loadCounts.get(Integer.valueOf(index)).intValue() + 1)));
        }
    }

    public boolean isFinished() {
        // State 2 means finished; other values are not interpreted here.
        return this.state == 2;
    }

    public void markFinished() {
        this.state = 2;
    }

    public int getPageCount() {
        int size;
        synchronized (this.pages) {
            size = this.pages.size();
        }
        return size;
    }

    public List<CartoonPage> getPages() {
        List<CartoonPage> list;
        synchronized (this.pages) {
            // Returns the list itself, not a copy.
            list = this.pages;
        }
        return list;
    }

    public void addPage(CartoonPage cartoonPage) {
        synchronized (this.pages) {
            int size = this.pages.size();
            int i = 0;
            while (true) {
                if (i >= size) {
                    this.pages.add(cartoonPage);
                    break;
                } else if (this.pages.get(i).index != cartoonPage.index) {
                    i++;
                } else {
                    return;
                }
            }
        }
    }

    public CartoonPage getPage(int pageIndex) {
        CartoonPage page = null;
        synchronized (this.pages) {
            // The argument is a list position, not CartoonPage.index; positions out of range
            // return null.
            if (pageIndex < this.pages.size() && pageIndex >= 0) {
                page = this.pages.get(pageIndex);
            }
        }
        return page;
    }

    public static class CartoonPage implements Serializable {
        public int height;
        public int index;
        public String imageUrl;
        public String type;
        public long lastAccessTime;
        /**
         * transient, so a deserialized page starts with no loader and the methods below create one
         * on demand.
         */
        private transient DanmuManager loader;
        public String localPath;
        public int priority;
        public int quality;
        public int size;
        public int sourceType;
        public CartoonVolume volume;
        public int width;

        public CartoonPage(CartoonVolume cartoonVolume) {
            this.volume = cartoonVolume;
        }

        public boolean isOversized() {
            return this.size >= 2000;
        }

        public synchronized DanmuManager acquireLoader(boolean fetch) {
            DanmuManager manager;
            if (this.loader == null) {
                this.loader = new DanmuManager();
            }
            if (this.volume == null) {
                manager = this.loader;
            } else {
                // Positions are fetched again when counting is off (-1) or
                // ReaderConstants.isExpired(updateTime, 300000L) is true.
                if (this.volume.countOf(this.index) == -1 || ReaderConstants.isExpired(this.volume.updateTime, 300000L)) {
                    bindLoader();
                }
                // Any count other than 0, including -1 when counting is off, lets fetchDanmus run
                // when fetch is set.
                if (this.volume.countOf(this.index) != 0 && fetch) {
                    this.loader.fetchDanmus(this);
                }
                manager = this.loader;
            }
            return manager;
        }

        public DanmuManager ensureLoader() {
            if (this.loader == null) {
                this.loader = new DanmuManager();
            }
            return this.loader;
        }

        private void bindLoader() {
            if (this.loader == null) {
                this.loader = new DanmuManager();
            }
            if (this.volume != null) {
                this.loader.fetchPositions(this);
            }
        }

        public void loadInto(String str) {
            if (this.loader == null) {
                this.loader = new DanmuManager();
            }
            if (this.volume != null) {
                this.loader.sendDanmu(str, this);
            }
        }

        public void cancel() {
            if (this.loader != null) {
                this.loader.cancelRequest();
            }
        }

        public void resetAccessTime() {
            this.lastAccessTime = 0;
            // volume must be non-null here, unlike in getLoadCount and acquireLoader.
            this.volume.increaseCount(this.index);
        }

        public int getLoadCount() {
            return this.volume != null ? this.volume.countOf(this.index) : -1;
        }

        public int getPriorityWeight() {
            // Every page reports the same weight of 1000.
            return 1000;
        }

        public synchronized void releaseLoader() {
            if (this.loader != null) {
                // The loader is paused and dropped, so the next acquireLoader or ensureLoader
                // builds a fresh one.
                this.loader.pause();
                this.loader = null;
            }
        }
    }
}
