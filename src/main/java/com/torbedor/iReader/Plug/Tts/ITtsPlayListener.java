package com.torbedor.iReader.Plug.Tts;

/** What a read-aloud player tells the host. */
public interface ITtsPlayListener {
    /** capabilities: bits 1 volume, 2 voice, 4 speed, 8 mode, 0x10 supplier. */
    void onInitComplete(boolean success, int capabilities, String[] voiceNames, String[] voiceIds,
                        String[] speedNames, String[] volumeNames);

    void onStatusChange(TTSStatus status);

    void onNeedMoreContent(LoadDirction direction, TTSContent currentContent);

    void onContentComplete(TTSContent content);

    void onContentChange(TTSContent content);

    void onError(ErrorCode error);
}
