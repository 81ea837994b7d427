/*
 * Restores the like view from the unchanged note after a failed vote request.
 */
package note.view;

class VoteFailedRunnable implements Runnable {

	NoteVoteListener listener;

	VoteFailedRunnable(NoteVoteListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.owner.revertLikeView();
	}
}
