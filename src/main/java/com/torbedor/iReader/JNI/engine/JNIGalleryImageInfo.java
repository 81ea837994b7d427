package com.torbedor.iReader.JNI.engine;

import java.util.ArrayList;
import java.util.List;

/**
 * The images of a gallery in a book and their titles.
 */
public class JNIGalleryImageInfo {
    private final List<String> mImages = new ArrayList<>();
    private final List<String> mMainTitles = new ArrayList<>();
    private final List<String> mSubTitles = new ArrayList<>();

    public List<String> getGalleryImages() {
        return mImages;
    }

    public List<String> getGalleryMainTitles() {
        return mMainTitles;
    }

    public List<String> getGallerySubTitles() {
        return mSubTitles;
    }
}
