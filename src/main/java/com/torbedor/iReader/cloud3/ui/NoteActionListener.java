/*
 * Handles the delete, edit and share actions raised from a note card, taking book details from the
 * owning BookNoteListFragment's presenter. Action 1 hands the note to the presenter for deletion.
 * Action 2 records the note's adapter index in the fragment and opens a plugin page for result
 * code 8455 with the note's remark. Action 3 builds a note share request and passes it to the
 * shared Share instance. Each handled action ends with a page-click report keyed by the note, and
 * any other action value does nothing.
 */
package com.torbedor.iReader.cloud3.ui;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Share.MessageReqNote;
import com.torbedor.iReader.Platform.Share.Share;
import com.torbedor.iReader.Platform.Share.ShareDialog;
import com.torbedor.iReader.Platform.Share.ShareEnum;
import com.torbedor.iReader.Platform.Share.ShareStatus;
import com.torbedor.iReader.Platform.Share.ShareUtil;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.PATH;
import app.cloud.CloudUtil;
import com.torbedor.iReader.cloud3.vo.NoteActionCallback;
import com.torbedor.iReader.idea.bean.AbstractIdea;
import com.torbedor.iReader.plugin.dync.PageRouter;
import com.torbedor.iReader.tools.StringUtil;

import org.json.JSONObject;

class NoteActionListener implements NoteActionCallback {
    final BookNoteListFragment fragment;

    NoteActionListener(BookNoteListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNoteAction(AbstractIdea note, int action) {
        ArrayMap<String, Object> map = new ArrayMap<String, Object>();
        map.put("bid", fragment.mPresenter.noteBook.type);
        map.put("name", fragment.mPresenter.noteBook.name);
        // Highlights are keyed by the book's read position combined with their own start and end
        // positions, and any other note uses its unique value. The same key goes into the click
        // report of every action.
        String pageKey = note instanceof BookHighLight ? CloudUtil.buildKeyWithSuffix(fragment.mPresenter.noteBookData.readPosition, note.positionS, note.positionE) : note.getUnique();
        switch (action) {
            case 1:
                fragment.mPresenter.deleteNote(note);
                BookNoteListFragment.reportPageClick("note_list", fragment.mPresenter.noteBook.name, fragment.mPresenter.noteBook.bookId, "delete", pageKey);
                break;
            case 2:
                // 编辑
                fragment.selectedPosition = fragment.adapter.indexOfNote(note);

                Bundle bundle = new Bundle();
                bundle.putInt("supportEntrance", 4);
                bundle.putInt("maxCount", 500);
                bundle.putCharSequence("remark", note.remarkFormat);
                bundle.putString("unique", note.unique);
                // The result comes back under request code 8455. The bundle carries the note's
                // current formatted remark and its unique id, with 500 passed as maxCount.
                PageRouter.openUrlForResult(fragment.getActivity(), PageRouter.buildPluginUrl("pluginwebdiff_bookdetail") + "/BookCommentFragmentNew", bundle, 8455, false);
                BookNoteListFragment.reportPageClick("note_list", fragment.mPresenter.noteBook.name, fragment.mPresenter.noteBook.bookId, "edit", pageKey);
                break;
            case 3:
                // A network type of -1 is treated as no connection: the user gets a toast and the
                // method returns before anything is shared or reported.
                if (DeviceInfor.getNetTypeImmediately(APP.getAppContext()) == -1) {
                    APP.showToast(R.string.share_note_network_disconnect_tips);
                    return;
                }
                // The icon path is built from the cover directory plus the book name plus .jpg;
                // whether that file exists is not checked here.
                String ipath = PATH.getCoverDir() + fragment.mPresenter.noteBook.name + ".jpg";

                // Any exception while building the analytics event is swallowed, so a failed event
                // never stops the share.
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("pos", ShareUtil.getPosCloudnote());
                    BEvent.event("share", jsonObject.toString());
                } catch (Exception e) {
                }
                MessageReqNote messageReq = new MessageReqNote(fragment.getString(R.string.share_note_remark), note.summary, note.remark, ShareUtil.getPosCloudnote(), ShareUtil.getTypeNote(), "");
                messageReq.mIconPath = ipath;
                messageReq.isHideEdit = false;
                messageReq.mShareType = ShareDialog.ShareType.SHARE_TYPE_IDEA;
                messageReq.mBookName = fragment.mPresenter.noteBook.name;
                messageReq.mBookId = fragment.mPresenter.bookUuid;
                // Only a highlight that carries an attached idea sets a note type on the request;
                // every other note leaves the request's own value.
                if (note instanceof BookHighLight) {
                    BookHighLight bookHighLight = (BookHighLight) note;
                    if (bookHighLight.mIdea != null)
                        messageReq.mNoteType = bookHighLight.mIdea.notesType;
                }
                try {
                    JSONObject jo = new JSONObject();
                    jo.put("id", String.valueOf(fragment.mPresenter.noteBook.type));
                    // remark is stored as a boolean telling whether the note has a non-empty
                    // remark, next to the book type converted to a string id.
                    jo.put("remark", !StringUtil.isEmpty(note.remark));
                    String json2 = jo.toString();
                    messageReq.add(json2);
                } catch (Exception e) {
                }
                Share.getInstance().onShare(fragment.getActivity(), ShareEnum.NOTE, messageReq, new ShareStatus());
                BookNoteListFragment.reportPageClick("note_list", fragment.mPresenter.noteBook.name, fragment.mPresenter.noteBook.bookId, "share", pageKey);
                break;
            default:
                break;
        }
    }

}
