package com.torbedor.iReader.plugin.search;

/**
 * Handed in by a search plug-in when it opens a local book; the host calls nothing on it.
 */
public interface ClearInvalidBookListener {
}
