/*
 * Gives the cached chapter list and its raw JSON to the read task's listener, with that task's
 * book id and type. It skips a null listener.
 */
package ex;

import java.util.List;

class ChapterCacheSuccessTask implements Runnable {

    final ChapterCacheReadTask owner;
    final String json;
    final List chapters;

    ChapterCacheSuccessTask(ChapterCacheReadTask owner, String json, List chapters) {
        this.owner = owner;
        this.json = json;
        this.chapters = chapters;
    }

    @Override
    public void run() {
        if (owner.listener != null) {
            owner.listener.onFinish(owner.bookId, owner.type, json, chapters);
        }
    }
}
