/*
 * Receives the result of a chapter fee request made by EpubBook2.onPageChanged and posts an app
 * message. When the flag is true it sends 90073 with the chapter index, otherwise 90072 with the
 * book id and index.
 */
package com.torbedor.iReader.read.Book;

import com.torbedor.iReader.app.APP;

import app.task.Observer2;
import app.task.Subject;

class ChapterDownloadListener implements Observer2 {
	  final int chapterIndex;
	    final EpubBook2 owner;

	    ChapterDownloadListener(EpubBook2 owner,int chapterIndex) {
	        this.chapterIndex=chapterIndex;
		this.owner= owner;
	    }


	    @Override
	    public void onNotify(Subject p1, boolean p2, Object p3) {
	    	if (p2) {
	    		APP.sendMessage(90073, Integer.valueOf(chapterIndex));
	    	}else{
	    		APP.sendMessage(90072, owner.bookProperty.getBookId(),chapterIndex);
	    	}
	        }
	    }
