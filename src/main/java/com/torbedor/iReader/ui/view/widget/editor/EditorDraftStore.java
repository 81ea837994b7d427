/*
 * Keeps one JSON draft file per editor style in the draft directory. A normal draft is named
 * style_id, and a draft written by saveDraft is named style_onPause_id. saveDraft always writes
 * the onPause form. loadDraft renames that file to the normal name, deleting any normal file
 * first, and returns the parsed draft only when its id matches. deleteDraft removes both forms.
 */
package com.torbedor.iReader.ui.view.widget.editor;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.ui.view.widget.editor.bean.ParserResultInfo;

import java.io.File;

public class EditorDraftStore {

    private static final String PAUSE_SUFFIX = "onPause";

    public static ParserResultInfo loadDraft(int editorStyle, String idStr) {
        // 优先级：onPause > normal
        FILE.createDir(PATH.getEditorDraftDir());
        // The trailing underscore keeps styles apart, e.g. prefix "1_" never matches a file named
        // "12_abc".
        String prefix = editorStyle + "_";
        File[] files = new File(PATH.getEditorDraftDir()).listFiles(new PrefixFilenameFilter(prefix));
        if (files != null && files.length > 0) {
            File normalDraftFile = null, pauseDraftFile = null;
            // If several files match, the last one of each kind in listing order is the one used.
            for (File file : files) {
                if (file.getName().startsWith(prefix + PAUSE_SUFFIX)) {
                    pauseDraftFile = file;
                } else {
                    normalDraftFile = file;
                }
            }
            if (pauseDraftFile != null) {
                // 以onPause为准
                FILE.deleteFileSafe(normalDraftFile);
                String pausePath = pauseDraftFile.getAbsolutePath();
                String name = pauseDraftFile.getName();
                // For style 3 and the name "3_onPause_42", len is 9. substring(len + 1) skips the
                // separating underscore and yields "42", so the new path is dir + "3_42".
                int len = (prefix + PAUSE_SUFFIX).length();
                String newPath = PATH.getEditorDraftDir() + prefix + name.substring(len + 1, name.length());
                FILE.rename(pausePath, newPath);
                normalDraftFile = new File(newPath);
            }
            // A draft whose id differs from idStr stays on disk but is not returned, so null means
            // either no draft or a draft for another id.
            if (normalDraftFile != null && normalDraftFile.getName().equals(prefix + idStr)) {
                return JSON.parseObject(FILE.read(normalDraftFile.getAbsolutePath()), ParserResultInfo.class);
            }
        }
        return null;
    }

    public static void saveDraft(int editorStyle, String idStr, ParserResultInfo result) {
        // An empty id or a null result writes nothing. An existing onPause file is deleted before
        // the new one is written.
        if (!StringUtil.isEmpty(idStr) && result != null) {
            // 以onPause为准
            String pausePath = pausedDraftPath(editorStyle, idStr);
            FILE.deleteFileSafe(pausePath);
            FILE.writeFile(JSON.toJSONString(result).getBytes(), pausePath);
        }
    }

    public static void deleteDraft(int editorStyle, String idStr) {
        FILE.deleteFileSafe(pausedDraftPath(editorStyle, idStr));
        FILE.deleteFileSafe(draftPath(editorStyle, idStr));
    }

    private static String pausedDraftPath(int editorStyle, String idStr) {
        return PATH.getEditorDraftDir() + editorStyle + "_" + PAUSE_SUFFIX + "_" + idStr;
    }

    private static String draftPath(int editorStyle, String idStr) {
        return PATH.getEditorDraftDir() + editorStyle + "_" + idStr;
    }
}
