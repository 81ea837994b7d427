/*
 * Holds file extensions and intent extra keys for the audio entry code; EntryClickListener and
 * RelationManager put KEY_REQ_TYPE, KEY_ALBUM_ID and KEY_IS_PLAY on player intents and PageRouter
 * extras.
 */
package app.audio.entry;

public class VoiceConstants {

    public static final String EXTENSION_TOKEN = ".token"; // token file
    public static final String EXTENSION_ONLINE = ".online";
    public static final String EXTENSION_ABK = ".abk";

    public static final String KEY_IS_PLAY = "isPlay";
    public static final String KEY_REQ_TYPE = "reqType";
    public static final String KEY_ALBUM_ID = "albumId";
    public static final String KEY_AUDIO_ID = "audioId";
    public static final String KEY_DOWNLOAD_ID_LIST = "downloadIdList";
    public static final String KEY_PLAY_NET_FAST = "play_net_fast";

    private static long cachedTime = 0;
    private static String cachedPath;

    public static synchronized long getStoredSize(String path) {
        return 0;
    }

}
