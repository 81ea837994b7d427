/*
 * Re-enables the like button on each vote request event, then posts type 5 with a body to
 * VoteResponseRunnable and type 0 to VoteFailedRunnable on the holder's main-thread handler.
 */
package note.view;

import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

class NoteVoteListener implements HttpEventListener {

	WonderfulNoteViewHolder owner;

	NoteVoteListener(WonderfulNoteViewHolder owner) {
		this.owner = owner;
	}

	@Override
	public void onHttpEvent(HttpTask sender, int eventType, Object param) {
		owner.likeRoot.setClickable(true);
		switch (eventType) {
		case 5:
			if (param != null) {
				owner.handler.post(new VoteResponseRunnable(this, param));
			}
			break;
		case 0:
			owner.handler.post(new VoteFailedRunnable(this));
			break;
		}
	}

}
