package com.torbedor.iReader.View.box.listener;

/** The value of a Line_Aliquots_Seek changed to current within [min, max]. */
public interface SeekListener {
    void onSeek(int max, int min, int current);
}
