/*
 * Entry point for WeChat SDK callbacks. onCreate and onNewIntent both pass the current intent to
 * the API from WeixinApiHelper, which calls onReq or onResp on this activity. Type 3 and 4
 * requests open WelcomeActivity; type 4 may first rename a file sent from WeChat to its extInfo
 * and open it. Responses go to ThirdAuthManager first and otherwise become a share-result toast.
 * Responses and both handled request types end in finish().
 */
package com.vellelor.iReaderFree.wxapi;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.vellelor.iReader.ui.activity.WelcomeActivity;
import com.vellelor.xincao.xdxssq.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.torbedor.iReader.Platform.Share.Share;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.thirdAuthor.ThirdAuthManager;
import com.torbedor.iReader.thirdAuthor.WeixinApiHelper;
import com.torbedor.iReader.tools.FILE;

import java.io.File;
import java.io.IOException;

public class WXEntryActivity extends ActivityBase implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WeixinApiHelper.getWeixinApi(getApplicationContext());
        api.handleIntent(this.getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent stores the new intent, so getIntent() on the next lines returns it rather than
        // the intent that first started the activity.
        setIntent(intent);
        IWXAPI api = WeixinApiHelper.getWeixinApi(getApplicationContext());
        api.handleIntent(this.getIntent(), this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onReq(BaseReq req) {
        switch (req.getType()) {
            case 3:// 拉起程序微信的拉起
                openWelcome();
                break;
            case 4:// 微信展示消息
                handleShowMessage((ShowMessageFromWX.Req) req);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        // When ThirdAuthManager returns true, no toast or Share calls run, but finish() still
        // does.
        if (!ThirdAuthManager.handleWeixinResponse(resp)) {
            String textResp = null;
            switch (resp.errCode) {
                // ERR_AUTH_DENIED and any code not listed show the same failure text; only ERR_OK
                // calls onShareWxSuccess.
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    textResp = APP.getString(R.string.user_cancel);
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    textResp = APP.getString(R.string.share_success);
                    Share.getInstance().onShareWxSuccess();
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    textResp = APP.getString(R.string.share_fail);
                    break;
                default:
                    textResp = APP.getString(R.string.share_fail);
            }
            // The raw code is recorded on Share before recycle is called.
            Share.getInstance().setSharedStatus(resp.errCode);
            Share.getInstance().recycle();
            APP.showToast(textResp);
        }
        finish();
    }

    //拉起阅读器
    private void openWelcome() {
        Intent intent = new Intent(this, WelcomeActivity.class);
        startActivity(intent);
        // finish() follows startActivity, so this entry activity does not stay behind
        // WelcomeActivity.
        finish();
    }

    //打开微信传来的文件，文件名按 extInfo 重命名
    private void handleShowMessage(ShowMessageFromWX.Req req) {
        try {
            // A null message or a media object that is not a WXAppExtendObject throws here. The
            // catch below logs it, and finally still finishes the activity.
            WXMediaMessage msg = req.message;
            WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
            String filePath = obj.filePath;
            String extInfo = obj.extInfo;
            // The target path is FILE.getPath(filePath) plus extInfo. If either string is empty,
            // or the canonical target lies in a different folder (for instance an extInfo that
            // steps out through ".."), nothing is renamed. In that case WelcomeActivity opens
            // without data.
            if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(extInfo)
                    || !isInSameFolder(new File(filePath), new File(FILE.getPath(filePath) + extInfo))) {
                Intent intent = new Intent(this, WelcomeActivity.class);
                startActivity(intent);
                return;
            }

            File file = new File(obj.filePath);
            // When the source exists it is renamed only if the name differs. renameTo's result is
            // not checked, so the existence test on newPath decides what opens.
            if (file != null && file.exists()) {
                String newPath = FILE.getPath(obj.filePath) + extInfo;
                if (!(obj.filePath).equals(newPath)) {
                    file.renameTo(new File(newPath));
                }
                File fileNew = new File(newPath);
                if (fileNew != null && fileNew.exists()) {
                    Intent intent = new Intent(this, WelcomeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setData(Uri.fromFile(fileNew));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, WelcomeActivity.class);
                    startActivity(intent);
                }
            } else {
                // With the source gone, the file is opened from the target path if that exists;
                // otherwise WelcomeActivity opens without data.
                String newPath = FILE.getPath(obj.filePath) + extInfo;
                File newFile = new File(newPath);
                if (newFile != null && newFile.exists()) {
                    Intent intent = new Intent(this, WelcomeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setData(Uri.fromFile(newFile));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, WelcomeActivity.class);
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
            // Exceptions are only logged; the user sees no message.
            e.printStackTrace();
        } finally {
            // finally makes every path here finish the activity, including the early return and
            // any exception.
            finish();
        }
    }

    /**
     * Compares parent folders after canonicalizing, which resolves "." and ".." and symbolic
     * links. A source with no parent gives false, and an IOException from canonicalizing is caught
     * by handleShowMessage.
     */
    private static boolean isInSameFolder(File source, File target) throws IOException {
        File sourceParent = source.getCanonicalFile().getParentFile();
        File targetParent = target.getCanonicalFile().getParentFile();
        return sourceParent != null && sourceParent.equals(targetParent);
    }
}
