/*
 * Parses the vote response on the main thread: code 0 commits the like change to the note, and any
 * other code or bad JSON restores the view.
 */
package note.view;

import org.json.JSONException;
import org.json.JSONObject;

class VoteResponseRunnable implements Runnable {

	NoteVoteListener listener;
	Object response;

	VoteResponseRunnable(NoteVoteListener listener, Object response) {
		this.listener = listener;
		this.response = response;
	}

	@Override
	public void run() {
		try {
			JSONObject json = new JSONObject((String) response);
			// optInt gives 0 when code is absent, so a body without a code counts as success.
			int code = json.optInt("code");
			if (code == 0) {
				listener.owner.toggleLikeState();
			} else {
				listener.owner.revertLikeView();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			listener.owner.revertLikeView();
		}
	}
}
