package dictengine;

import android.content.Context;

import dictlistener.DictResultListener;

import java.io.File;

/**
 * Stand-in for the dictionary SDK's search engine. The SDK's word lists are not at hand, so every
 * lookup answers "not found" ({"status":0}) and no voice is produced.
 */
public class DictEngine {
    private final Context mContext;
    private String mDictDir;

    public DictEngine(Context context) {
        mContext = context;
    }

    public void init(String xmlDir, String dictDir, long key, boolean debug) {
        mDictDir = dictDir;
        new File(dictDir).mkdirs();
    }

    public void configure(boolean online) {
    }

    /**
     * type 0 looks a word up, type 1 fetches its voice; the answer goes to the listener.
     */
    public void search(String word, int type, int count, Object extra, int mode, DictResultListener listener) {
        if (listener != null && type == 0) {
            listener.onResult("{\"status\":0}", 0);
        }
    }
}
