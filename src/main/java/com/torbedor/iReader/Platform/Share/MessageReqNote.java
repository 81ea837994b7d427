/*
 * An image share request with extra public fields for a note's book, author, votes and type, set
 * directly by callers.
 */
package com.torbedor.iReader.Platform.Share;

public class MessageReqNote extends MessageReqImage{

	public int mVoteNum, mNoteType;
	public String mBookName, mAuthor, mIconPath, mBookUrl, mBookId, mChapterId;


	public MessageReqNote(String title, String content, String summary, String pos, String msgType, String imageURL) {
		super(title, content, summary, pos, msgType, imageURL);
	}

	public String getBookName(){
		return mBookName;
	}

	public String getAuthor(){
		return mAuthor;
	}
}
