package com.torbedor.iReader.voice.entity;

/**
 * The album data a file manager keeps while it loads an audio album.
 */
public class MediaDataResult {
}
