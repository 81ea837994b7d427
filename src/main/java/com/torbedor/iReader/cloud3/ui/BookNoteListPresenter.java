/*
 * Drives the cloud note list for one book. onCreate takes the book from the fragment arguments, as
 * either a full BookSyncInfo or just a uuid. onViewCreated shows a cancelable progress dialog and
 * posts loadRunnable 800 ms later; that starts the cloud restore, whose callback fills
 * noteBookData and builds noteBook if it is missing. deleteNote asks for confirmation before
 * deleting, and returnResult reports the outcome to the caller.
 */
package com.torbedor.iReader.cloud3.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cloud3.vo.BookAnnotations;
import com.torbedor.iReader.cloud3.vo.BookSyncInfo;
import com.torbedor.iReader.cloud3.vo.CloudCallback;
import com.torbedor.iReader.idea.bean.AbstractIdea;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

import app.cloud.CloudTask;
import app.cloud.CloudUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 书籍笔记列表控制器
 */
public class BookNoteListPresenter extends FragmentPresenter<BookNoteListFragment> {
    static final String SUPPORT_ENTRANCE_KEY = "supportEntrance";
    static final String MAX_COUNT_KEY = "maxCount";
    /**
     * Holds the book summary, which is null until it comes from the arguments or buildNoteBook
     * creates it after loading.
     */
    public BookSyncInfo noteBook = null;
    public String bookUuid = "";
    /**
     * DeleteNoteCallback updates this flag and the counter below after each successful deletion,
     * and returnResult reports both.
     */
    boolean deleted = false;
    int deleteCount = 0;
    /**
     * Holds the running restore task set by RestoreNoteBookRunnable, so that LoadCancelListener
     * can cancel it.
     */
    CloudTask loadRequest;
    public BookAnnotations noteBookData;
    public String bookName;
    CloudCallback loadCallback = new NoteLoadCallback(this);
    /**
     * Kept as one instance because LoadCancelListener removes it with removeCallbacks, which
     * matches by identity.
     */
    Runnable loadRunnable = new RestoreNoteBookRunnable(this);

    public BookNoteListPresenter(BookNoteListFragment view) {
        super(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getView().getArguments();
        if (bundle != null) {
            Serializable data = bundle.getSerializable("NoteBook");
            if (data != null) {
                noteBook = (BookSyncInfo) data;
                bookUuid = noteBook.bookId;
                bookName = noteBook.name;
            } else {
                // Without a NoteBook only the uuid is known, and noteBook stays null until
                // buildNoteBook runs after loading.
                bookUuid = bundle.getString("BookUuid");
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getView() != null && getView().getHandler() != null) {
            APP.showProgressDialog(APP.getString(R.string.cloud_load_my_notebook),
                    new LoadCancelListener(this), null);
            // Cancelling the dialog within these 800 ms removes the posted runnable before any
            // request exists.
            getView().getHandler().postDelayed(loadRunnable, 800);
        }
    }

    /**
     * Requires noteBookData to be set, because every field is copied from it; for example, 3
     * bookmarks give markNum 3 and a null bookmark list gives 0.
     */
    final void buildNoteBook() {
        noteBook = new BookSyncInfo();
        noteBook.bookId = bookUuid;
        noteBook.name = noteBookData.bookName;
        noteBook.type = noteBookData.type;
        noteBook.readPosition = noteBookData.bookPath;
        noteBook.updateTime = noteBookData.readTime;
        noteBook.readPercent = noteBookData.percent;
        noteBook.markNum = noteBookData.bookMarks == null ? 0 : noteBookData.bookMarks.size();
        // The highlight count is the list size, with an empty or null list giving 0;
        // for example, 5 highlights give noteNum 5.
        noteBook.noteNum = noteBookData.highLights == null || noteBookData.highLights.size() <= 0 ? 0 : noteBookData.highLights.size();
    }

    public void deleteNote(AbstractIdea note) {
        String key;
        if (note instanceof BookHighLight) {
            // Highlights are keyed by the book's read position plus their start and end positions,
            // and other note kinds use their own unique key.
            key = CloudUtil.buildKeyWithSuffix(noteBookData.readPosition, note.positionS, note.positionE);
        } else {
            key = note.getUnique();
        }
        ArrayList<String> data = new ArrayList<>();
        data.add(key);
        APP.showDialog(APP.getString(R.string.notes_delete),
                APP.getString(R.string.cloud_my_notebook_delete),
                new DeleteNoteListener(this, note, data), null);
    }

    public void returnResult() {
        // When the fragment is detached no result is set.
        if (isViewAttached()) {
            Intent intent = new Intent();
            if (noteBook != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("NoteBook", noteBook);
                intent.putExtras(bundle);
            }
            // Result code 5 carries the uuid, the deleted flag and the deletion count, plus
            // noteBook when it is known.
            intent.putExtra("BookUuid", bookUuid);
            intent.putExtra("ActionDel", deleted);
            LOG.D("YY", "" + deleteCount);
            intent.putExtra("DelCount", deleteCount);
            getView().setResult(5, intent);
        }
    }
}
