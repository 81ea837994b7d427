package com.torbedor.widget.anim.utils;

/** Loads the native library that decodes WebP animations, when the device has it. */
final class NativeLibraryLoader {

    private NativeLibraryLoader() {
    }

    /** True when the library was loaded; without it WebP animations are not decoded. */
    static boolean loadLibrary(String name) {
        try {
            System.loadLibrary(name);
            return true;
        } catch (UnsatisfiedLinkError e) {
            return false;
        }
    }
}
