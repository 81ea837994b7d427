/*
 * Applies the deferred attributes of one ViewThemeEntry when SkinLayoutInflater's main-thread
 * handler runs it, 5 ms after that entry's immediate attributes were applied.
 */
package com.torbedor.iReader.theme.loader;

import com.torbedor.iReader.theme.entity.ViewThemeEntry;

class ViewRefreshTask implements Runnable
{
    final SkinLayoutInflater owner;
    final ViewThemeEntry viewEntry;

    ViewRefreshTask(SkinLayoutInflater skinLayoutInflater, ViewThemeEntry viewThemeEntry)
    {
        owner = skinLayoutInflater;
        viewEntry = viewThemeEntry;
    }

    @Override
    public void run() {
        viewEntry.applyDeferred(false);
    }
}
