/*
 * Loads the cached chapter list for owner.bookId on a worker thread, reports it through
 * notifyResult, then clears the fetching flag so fetchAsync can start another load.
 */
package app.chapter;

class ChapterListFetchTask implements Runnable {

	final ChapterListSync owner;

	ChapterListFetchTask(ChapterListSync chapListResXmlManager) {
		owner = chapListResXmlManager;
	}

	@Override
	public void run() {
		ChapterListSync.ResultXmlHandler result = owner.loadCached(owner.bookId);
		owner.notifyResult(result);
		owner.fetching = false;
	}
}
