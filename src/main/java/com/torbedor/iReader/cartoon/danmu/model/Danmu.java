/*
 * Holds one danmu's display data and lazily builds what gets drawn for it: a cached rounded
 * background for types 1 to 3 and a styled text. getContent parses the HTML content once into a
 * span builder. For types 1 and 2 it turns that into a line led by a nickname prefix in the author
 * color, with the prefix's first character covered by a circular avatar span that starts from the
 * default user photo. Other types show the parsed text alone. The fields type, content, userNick
 * and avatar are inherited; DanmuDrawer reads getContent, getBackground and isShowUserPhoto.
 */
package com.torbedor.iReader.cartoon.danmu.model;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import reader.image.CenteredImageSpan;
import reader.image.ReaderConstants;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.CrossfadeCircleDrawable;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;

public class Danmu extends DanmuBase {
    private static final int sRadius = Util.dipToPixel(APP.getAppContext(), 33.3f); 
    private static final int sPhotoMarginRight = Util.dipToPixel(APP.getAppContext(), 5);
    /**
     * Size limit handed to the HTML parser for emoticons, converted with dipToPixel2 unlike the
     * other two sizes.
     */
    private static final int DANMU_MAX_SIZE_EMOT = Util.dipToPixel2(APP.getAppContext(), 30);
    public Drawable background; // 背景
    private int mAuthorColor; // 昵称文字颜色
    private int mBackgroundColor; // 弹幕背景色
    private SpannableStringBuilder formatContnt;
    private CrossfadeCircleDrawable userDrawable;
    private SpannableStringBuilder finalText;
    
    public Danmu(){
        mBackgroundColor = APP.getResources().getColor(R.color.danmu_bg_color);
        mAuthorColor = APP.getResources().getColor(R.color.danmu_author_color);
    }
    
    /**
     * Created once and reused while the type is 1, 2 or 3; any other type drops it to null, which
     * DanmuDrawer treats as no background, no padding and a visible text shadow.
     */
    public Drawable getBackground() {
        if ((type == 1 || type == 2 || type == 3)) {
            if (background == null) {
                background = Util.getShapeRoundBg(0, 0, sRadius, mBackgroundColor);
            }
        } else {
            background = null;
        }
        return background;
    }
    
    /**
     * getContent calls this only while formatContnt is null, so a later change to content is not
     * reparsed unless this is called again.
     */
    public void formatContent(){
        formatContnt = (SpannableStringBuilder)ZyEditorHelper.fromHtml(content, 1, DANMU_MAX_SIZE_EMOT);
    }
    
    /**
     * After the first build finalText is the same builder as formatContnt, so the prefix is
     * inserted into the parsed text itself; the rebuild runs only while finalText is empty, which
     * keeps the prefix from being added again on later calls.
     */
    public CharSequence getContent(){
        if(TextUtils.isEmpty(content)){
            finalText = null;
        }
        if (formatContnt == null) {
            formatContent();
        }
        if (type == 1 || type == 2) {
            if (TextUtils.isEmpty(finalText)) {
                userDrawable = new CrossfadeCircleDrawable();
                Bitmap photoDefaultBm = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.icon_user_photo);
                userDrawable.setNextBitmap(photoDefaultBm);
                
                ReaderConstants.postIconLoad(userDrawable, avatar);// 加载头像
                
                finalText = formatContnt;
                // Example: type 2 with nick Ann gives ":Ann：" and type 1 gives ":「作者」Ann："; the
                // leading colon is the character the avatar span covers at 0..1.
                String preTitle = ":" + (type == 1 ? "「作者」" : "") + userNick + "：";
                finalText.insert(0, preTitle);
                ForegroundColorSpan span = new ForegroundColorSpan(mAuthorColor);
                finalText.setSpan(span, 0, preTitle.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                CenteredImageSpan imgSpan = new CenteredImageSpan(userDrawable,
                        ImageSpan.ALIGN_BOTTOM);
                imgSpan.setOffset(0, (type == 1 ? 0 : sPhotoMarginRight));
                finalText.setSpan(imgSpan, 0, 1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }else{
            // finalText ends as the parsed content itself, with no prefix or avatar.
            if(finalText == null){
                finalText = new SpannableStringBuilder();
            }
            finalText = formatContnt;
        }
        return finalText;
    }
    
    public int getType() {
        return type;
    }
    
    boolean isShowUserPhoto() {
        return  type == 1 || type == 2;
    }
}
