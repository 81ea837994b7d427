/*
 * Delivers the parsed and filled chapter list, with its raw network JSON, to the owner's listener
 * along with book id and type. It skips a null listener.
 */
package ex;

import java.util.List;

class ChapterSuccessTask implements Runnable {

    final ChapterHttpListener owner;
    final String json;
    final List chapters;

    ChapterSuccessTask(ChapterHttpListener owner, String json, List chapters) {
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
