/*
 * Parses the upload response posted by UploadEventHandler and finishes the span's upload. Success
 * needs code 0 and valid image URLs in the body; the compressed file is then renamed to the cache
 * path of the shown URL and reloaded as the span's bitmap, so lookups under that URL's key find
 * it. Any other outcome, including a parse exception, ends as an upload failure.
 */
package editor.span;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.ui.view.widget.editor.bean.ImgInsertInfo;

import org.json.JSONObject;

class UploadResultTask implements Runnable {
    final UploadEventHandler handler;
    final Object response;

    UploadResultTask(UploadEventHandler handler, Object response) {
        this.handler = handler;
        this.response = response;
    }

    @Override
    public void run() {
        boolean isSuccessed = false;
        try {
            // String.valueOf turns a null response into the text null, which fails to parse as an
            // object and ends in the failure branch.
            JSONObject json = new JSONObject(String.valueOf(response));

            int code = json.optInt("code");
            if (code == 0) {
                if (handler.span.imgInsertInfo == null) {
                    handler.span.imgInsertInfo = new ImgInsertInfo();
                }

                // A missing body makes the next line throw, which is caught and reported as an
                // upload failure.
                JSONObject body = json.optJSONObject("body");
                handler.span.imgInsertInfo.showImgurl = body.optString("showImgurl");
                handler.span.imgInsertInfo.saveImgurl = body.optString("saveImgurl");
                if (handler.span.imgInsertInfo.hasValidUrls()) {
                    isSuccessed = true;
                    // 刷新图片Cache 为正式缓存Key
                    String targetPath = PluginRely.getDownloadFullIconPathHashCode(handler.span.imgInsertInfo.showImgurl);
                    FILE.rename(handler.span.tempPath, targetPath);
                    handler.span.bitmap = VolleyLoader.getInstance().get(targetPath, handler.span.imageWidth, handler.span.imageHeight);
                }
            }
        } catch (Exception err) {
        }

        if (isSuccessed) {
            handler.span.onLoadSuccess();
        } else {
            handler.span.onUploadFailed();
        }
    }
}
