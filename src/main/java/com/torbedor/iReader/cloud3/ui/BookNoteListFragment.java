/*
 * Shows the highlights and notes of one book and handles editing, removing, exporting and sharing
 * them. The presenter holds the note book data. setNotes fills NoteListAdapter, and the adapter's
 * actions come back through NoteActionListener. An edit result updates the note at
 * selectedPosition and saves it either to the highlight table or through PercentIdeaDao, then
 * uploads it. Removal runs as posted animations, while export and share both turn all notes into
 * one text. The presenter's result is returned on finish and again on destroy.
 */
package com.torbedor.iReader.cloud3.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;

import app.cloud.CloudSyncManager;
import app.idea.db.PercentIdeaDao;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cloud3.vo.BookAnnotations;
import com.torbedor.iReader.cloud3.vo.NoteActionCallback;
import com.torbedor.iReader.idea.bean.AbstractIdea;
import com.torbedor.iReader.idea.bean.NoteIdea;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ListDialogHelper;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 笔记本阅读页面
 *
 */
public class BookNoteListFragment extends BaseFragment<BookNoteListPresenter> {

    /**
     * These are the parameter keys for the click report that reportPageClick builds.
     */
    public static final String PAGE_TYPE = "page_type";
    public static final String PAGE_NAME = "page_name";
    public static final String PAGE_KEY = "page_key";
    public static final String NOTE_LIST = "note_list";
    public static final String CLI_RES_TYPE = "cli_res_type";
    public static final String CLI_RES_ID = "cli_res_id";
    public static final String OPEN = "open"; //笔记点开
    public static final String BK = "bk";//书籍点击
    public static final String DELETE = "delete"; //笔记删除
    public static final String EDIT = "edit"; //笔记编辑
    public static final String SHARE = "share"; //笔记分享
    /**
     * Length in milliseconds of every removal and slide-up animation in this fragment.
     */
    private static final int ANIM_DURATION = 300;

    protected View rootView;
    ListView listView;
    /**
     * Adapter index of the row being edited; handleEditResult reads it to find the note that a
     * returned remark belongs to.
     */
    int selectedPosition;

    NoteListAdapter adapter;
    private NoteActionCallback adapterListener = new NoteActionListener(this);


    public BookNoteListFragment() {
        // The presenter is attached in the constructor, before onCreateView, so mPresenter is
        // usable in every lifecycle method below.
        setPresenter(new BookNoteListPresenter(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.cloud_note_book_list, container, false);
        listView = (ListView) rootView.findViewById(R.id.cloudNoteBookList);

        View topShadowView = rootView.findViewById(R.id.top_shadow_view);
        topShadowView.setBackgroundDrawable(ThemeManager.getInstance().getDrawable(R.drawable.cloud_slid_bar_layer));
        topShadowView.getLayoutParams().height = ThemeManager.getInstance().getDimensionPixelSize(R.dimen.theme_shadow_up_height);

        // initList runs before the view is returned, so the adapter exists before setNotes or an
        // edit result can touch it.
        initList();
        return rootView;
    }

    @Override
    public void finish() {
        // returnResult is also called from onDestroy, so it is reached whether or not finish runs
        // first.
        mPresenter.returnResult();
        super.finish();
    }

    @Override
    public void onDestroy() {
        mPresenter.returnResult();
        super.onDestroy();
    }

    @Override
    public boolean onBackPress() {
        // finish runs before the base back handling, so the presenter has already returned its
        // result.
        finish();
        return super.onBackPress();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The activity result path and the fragment result path both feed the same handler.
        handleEditResult(resultCode, data);
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        handleEditResult(resultCode, data);
    }

    private void handleEditResult(int resultCode, Intent data) {
        // Only result code 8455 with a non-null extras bundle is handled, and an empty remark
        // leaves the note untouched.
        if (resultCode == 8455 && data != null && data.getExtras() != null) {
            String remark = data.getExtras().getString("remark");
            boolean noteType = data.getExtras().getBoolean("noteType");

            if (!TextUtils.isEmpty(remark)) {

                // The item is read at selectedPosition, so that index must still point at the
                // edited row when the result arrives.
                AbstractIdea noteIdea = (AbstractIdea) adapter.getItem(selectedPosition);
                // notesType becomes 1 when the returned flag is true and 2 otherwise; for a
                // highlight it is set on the attached idea and skipped when that idea is null.
                if (noteIdea instanceof BookHighLight) {
                    if (((BookHighLight) noteIdea).mIdea != null)
                        ((BookHighLight) noteIdea).mIdea.notesType = noteType ? 1 : 2;
                } else if (noteIdea instanceof NoteIdea) {
                    ((NoteIdea) noteIdea).notesType = noteType ? 1 : 2;
                }
                // style receives the edit time in milliseconds; buildNotesText later formats this
                // same field as the note's date.
                noteIdea.style = System.currentTimeMillis();
                noteIdea.remark = remark;

                // The row is refreshed and the list scrolled back to it before the database write.
                adapter.updateRemark(selectedPosition, noteIdea);
                adapter.notifyDataSetChanged();
                listView.setSelection(selectedPosition);

                // Highlights are saved through the highlight table by position, and any other note
                // is treated as a NoteIdea and saved through PercentIdeaDao.
                if (noteIdea instanceof BookHighLight) {
                    BookHighLight highLight = (BookHighLight) noteIdea;
                    // The note id is looked up again by the highlight's book and its start and end
                    // positions before the row is written.
                    if (highLight.mIdea != null)
                        highLight.mIdea.ideaId = DBAdapter.getInstance().queryNoteIdByUnique(highLight.bookId, highLight.positionS, highLight.positionE);
                    DBAdapter.getInstance().updateHighLightByPostion(highLight, false);
                } else {
                    PercentIdeaDao.getInstance().update((NoteIdea) noteIdea);
                }

                // The upload is tagged with the device brand and model joined with no separator;
                // for example, brand "X" and model "Y1" give "XY1".
                CloudSyncManager.getInstance().uploadNote(
                        mPresenter.noteBook, noteIdea, DeviceInfor.mBrand + DeviceInfor.mModelNumber);
            }
        }
    }

    private void initList() {
        // The adapter starts with null data, and rows appear once setNotes passes in the book.
        adapter = new NoteListAdapter(getContext(), null);
        listView.setAdapter(adapter);
        adapter.setActionListener(adapterListener);
    }

    public void removeNote(AbstractIdea note) {
        // Posted to the handler, so the removal animation starts on a later message rather than
        // inside the caller.
        getHandler().post(new RemoveNoteAnimRunnable(this, note));
    }

    final void animateRemove(View v, boolean isLastPosition, final AbstractIdea note) {
        if (v != null) {

            // Slides the row right by its own measured width; a view that has not been measured
            // has width 0 and does not move.
            TranslateAnimation anim = new TranslateAnimation(0, v.getMeasuredWidth(), 0, 0);
            anim.setInterpolator(getContext(), R.anim.interpolator_decelerate);
            anim.setDuration(ANIM_DURATION);
            v.startAnimation(anim);
            // NoteRemoveAnimationListener is attached only when isLastPosition is true; other rows
            // just slide without a completion callback.
            if (isLastPosition)
                anim.setAnimationListener(new NoteRemoveAnimationListener(this, note));
        }
    }

    void updateNoteCounts(AbstractIdea note) {
        // Highlights decrement noteNum and every other note decrements noteScaleNum. totalNum
        // drops for both and is clamped, so 0 becomes -1 and then 0 again.
        if (note instanceof BookHighLight) {
            mPresenter.noteBook.noteNum--;
        } else {
            mPresenter.noteBook.noteScaleNum--;
        }
        mPresenter.noteBook.totalNum--;
        if (mPresenter.noteBook.totalNum < 0) {
            mPresenter.noteBook.totalNum = 0;
        }
    }

    /**
     * Moves the removed row and, when given, the row below it up by nextMoveY pixels together.
     * Completion is tracked only on the removed row's animation.
     */
    final void animateRemovePair(View v, View nextView, int nextMoveY, final AbstractIdea note) {
        if (v != null) {
            //下一个上移
            if (nextView != null) {
                TranslateAnimation anim2 = new TranslateAnimation(0, 0, 0, -nextMoveY);
                anim2.setInterpolator(getContext(), R.anim.interpolator_decelerate);
                anim2.setDuration(ANIM_DURATION);
                nextView.startAnimation(anim2);
            }
            //删除
            TranslateAnimation anim1 = new TranslateAnimation(0, 0, 0, -nextMoveY);
            anim1.setInterpolator(getContext(), R.anim.interpolator_decelerate);
            anim1.setDuration(ANIM_DURATION);
            v.startAnimation(anim1);

            anim1.setAnimationListener(new NoteDeleteAnimationListener(this, note));
        }
    }

    private void showExportDialog(final BookAnnotations notes) {
        // The menu opens only when at least one highlight or idea exists; otherwise a toast is
        // shown instead.
        if (notes != null && ((notes.highLights != null && notes.highLights.size() != 0) ||
                (notes.ideas != null && notes.ideas.size() != 0))) {

            // LinkedHashMap keeps entries in insertion order, so key 5 comes before key 6 in the
            // map handed to the dialog helper.
            Map<Integer, String> dataMap = new LinkedHashMap<>();
            dataMap.put(5, APP.getResources().getString(R.string.cloud_my_notebook_daochu_local));
            dataMap.put(6, APP.getResources().getString(R.string.cloud_my_notebook_daochu_other));
            mListDialogHelper = new ListDialogHelper(getActivity(), dataMap);
            NoteMenuItemClickListener noteMenuListener = new NoteMenuItemClickListener(this, notes);
            Dialog dialog = mListDialogHelper.buildDialogSys(getActivity(), noteMenuListener);
            dialog.show();
        } else {
            APP.showToast(R.string.cloud_tip_note_none);
        }
    }

    final void exportToFile(BookAnnotations notes) {
        FileOutputStream outputStream = null;
        try {
            // Returns without writing when there is nothing to export, using the same check that
            // showExportDialog makes.
            if (notes == null || (notes.highLights == null || notes.highLights.size() == 0) &&
                    (notes.ideas == null || notes.ideas.size() == 0)) {
                return;
            }
            String dirNotesPath = PATH.getNoteBook();
            if (!FILE.isDirExist(dirNotesPath)) {//笔记目录不存时增目录
                FILE.createDir(dirNotesPath);
            }

            // The name is the book name, a dash and a string resource; for example, "Book" and
            // "notes" give Book-notes.txt. dirNotesPath is joined with no separator, so it must
            // already end with one.
            String noteName = notes.bookName
                    + "-"
                    + APP.getString(R.string.read_bz);
            String path = dirNotesPath
                    + noteName
                    + ".txt";
            File file = new File(path);
            // createNewFile leaves an existing file in place, and the stream then truncates it, so
            // a repeated export replaces the earlier text.
            file.createNewFile();
            outputStream = new FileOutputStream(file);
            String content = buildNotesText(notes);
            // UTF-8 encoding keeps the non-ASCII labels and note text intact in the file.
            byte[] b = content.getBytes("UTF-8");
            outputStream.write(b);

            // On success the full path is inserted into the formatted message shown in an OK
            // dialog.
            path = String
                    .format(
                            APP.getString(R.string.cloud_my_notebook_Export_SUC),
                            path);
            APP.showDialog_OK(
                    APP.getString(R.string.cloud_my_notebook_edit_daochu),
                    path, null, null);

        } catch (Exception e) {
        } finally {
            // The stream is closed in finally whether writing succeeded or not; close errors are
            // only printed.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    final void shareNotes(BookAnnotations notes) {
        // notes must be non-null here, because bookName is read before any check; the subject name
        // and text match those of the export.
        String noteName = notes.bookName
                + "-"
                + APP.getString(R.string.read_bz);
        String content = buildNotesText(notes);

        shareText(noteName, content);
    }

    private String buildNotesText(BookAnnotations notes) {
        StringBuilder sb = new StringBuilder();
        try {
            if (notes != null &&
                    ((notes.highLights != null && notes.highLights.size() != 0) ||
                    (notes.ideas != null && notes.ideas.size() != 0))) {
                // Highlights and ideas are merged into one list, sorted with NoteStyleComparator,
                // then walked from the last index down, so the text comes out in the reverse of
                // the comparator's order.
                List<AbstractIdea> noteList = new ArrayList<>();
                if (notes.highLights != null) {
                    noteList.addAll(notes.highLights);
                }
                if (notes.ideas != null) {
                    noteList.addAll(notes.ideas);
                }
                Collections.sort(noteList, new NoteStyleComparator(this));
                for (int i = noteList.size() - 1; i >= 0; i--) {
                    AbstractIdea note = noteList.get(i);
                    String remark = ZyEditorHelper.fromHtmlOnlyHandleEmot(note.remark);
                    // Notes with an empty positionS are left out of the text entirely.
                    if (!StringUtil.isEmpty(note.positionS)) {
                        // Each entry is a yyyy-MM-dd date taken from style, a summary line, a
                        // remark line (empty when there is no remark) and a blank line, all ending
                        // in CRLF.
                        sb.append(DateFormat.format("yyyy-MM-dd",
                                note.style));
                        sb.append("\r\n");
                        sb.append("原文：");
                        sb.append(note.summary);
                        sb.append("\r\n");
                        sb.append("想法：");
                        sb.append(StringUtil.isEmpty(remark) ? "" : remark);
                        sb.append("\r\n");
                        sb.append("\r\n");
                    }
                }

            }
        } catch (Exception e) {
        }
        // An exception keeps whatever text was built before it, and an empty string comes back
        // when there are no notes.
        return sb.toString();
    }

    private void shareText(String name, String text) {
        // Empty text sends nothing. The subject is added only when a name is given, and the
        // chooser is started from the current activity with any failure printed.
        if (!StringUtil.isEmpty(text)) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, text);
            if (name != null) {
                intent.putExtra(Intent.EXTRA_SUBJECT, name);
            }
            try {
                APP.getCurrActivity()
                        .startActivity(
                                Intent.createChooser(intent,
                                        APP.getString(R.string.choose_title)));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void assembleToolbar() {
        // The title falls back to the generic resource when the presenter has no book name.
        if (TextUtils.isEmpty(mPresenter.bookName)) {
            mToolbar.setTitle(R.string.high_line_note);
        } else {
            mToolbar.setTitle(mPresenter.bookName);
        }
        mToolbar.inflateMenu(R.menu.menu_booknote);
    }

    @Override
    public boolean onToolMenuItemClick(MenuItem item) {
        // Every toolbar menu click opens the export dialog for the presenter's note book data,
        // whichever item was tapped.
        showExportDialog(mPresenter.noteBookData);
        return super.onToolMenuItemClick(item);
    }

    public static void reportPageClick(String page_type, String page_name, String page_key, String cli_res_type,
                                       String cli_res_id) {
        // page_type is put even when null, while the other four fields are left out when null.
        ArrayMap<String, String> param = new ArrayMap<>();
        param.put(PAGE_TYPE, page_type);
        if (page_name != null) {
            param.put(PAGE_NAME, page_name);
        }
        if (page_key != null) {
            param.put(PAGE_KEY, page_key);
        }
        if (cli_res_type != null) {
            param.put(CLI_RES_TYPE, cli_res_type);
        }
        if (cli_res_id != null) {
            param.put(CLI_RES_ID, cli_res_id);
        }
        PluginRely.clickEvent(param, true, null);
    }

    public void setNotes(BookAnnotations book) {
        // Replaces the adapter's data with the given book and redraws; it must follow
        // onCreateView, which creates the adapter.
        adapter.setBookInfo(book);
        adapter.notifyDataSetChanged();
    }
}
