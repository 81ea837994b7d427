/*
 * Collects one book's bookmarks, highlights and notes together with its reading position and
 * progress. Each add method creates its list on first use, so a list stays null until something is
 * added to it. Highlights and notes also get a formatted remark, built by stripping whitespace
 * control characters from the raw remark and passing the result to ZyEditorHelper.fromHtml.
 */
package com.torbedor.iReader.cloud3.vo;

import android.text.TextUtils;

import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.idea.bean.NoteIdea;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;

import java.util.ArrayList;

public class BookAnnotations {

    public String bookKey;
    public String bookName;
    public String bookPath;
    public String readPosition;
    public float percent; // 阅读进度
    public int type;
    public long readTime;
    public ArrayList<BookMark> bookMarks;
    //划线
    public ArrayList<BookHighLight> highLights;
    //笔记
    public ArrayList<NoteIdea> ideas;

    public void addBookMark(BookMark bookMark) {
        if (bookMarks == null) {
            bookMarks = new ArrayList<BookMark>();
        }
        bookMarks.add(bookMark);
    }

    public void addHighLight(BookHighLight bookHighLight) {
        if (highLights == null) {
            highLights = new ArrayList<BookHighLight>();
        }
        // A null highlight is still appended to the list; only the remark formatting is skipped.
        if (bookHighLight != null) {
            bookHighLight.remarkFormat = ZyEditorHelper.fromHtml(cleanText(bookHighLight.remark));
        }
        highLights.add(bookHighLight);
    }

    public void addIdea(NoteIdea idea) {
        if (ideas == null) {
            ideas = new ArrayList<NoteIdea>();
        }
        if (idea != null) {
            idea.remarkFormat = ZyEditorHelper.fromHtml(cleanText(idea.remark));
        }
        ideas.add(idea);
    }

    private String cleanText(String text) {
        if (!TextUtils.isEmpty(text)) {
            // Trims the text, then removes every newline, carriage return and tab, so "a\nb\t"
            // becomes "ab". Null or empty input yields an empty string.
            return text.trim().replaceAll("\n", "").replaceAll("\r", "").replaceAll("\t", "");
        } else {
            return "";
        }
    }
}
