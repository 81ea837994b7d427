/*
 * Bookshelf header view that shows the current book digest with its image, the weekly read minutes
 * as digit images with a progress bar, and a sign-in button. refresh() reads the digest and sign
 * data from the SignController singleton and hands read-time drawing to DigestTimeHelper. Clicks
 * on the four interactive children are all forwarded to one external listener supplied through
 * setClickListener.
 */
package com.torbedor.iReader.sign;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.ui.view.widget.DigestTextView;
import com.torbedor.iReader.ui.view.widget.RoundImageView;

// 书摘
public class DigestLayout extends FrameLayout implements View.OnClickListener {

    /**
     * This field is package-private so that DigestImageListener can read the tag and set the
     * bitmap on it.
     */
    RoundImageView digestMedia;
    private View.OnClickListener clickListener;
    private LinearLayout readTimeLayoutContainer;
    private TextView weekTextView;// 周
    private TextView minuteTextView;// 分钟
    private LinearLayout timeContainer;
    private ProgressBar readTimeProgress;

    private boolean readTimeLayout;

    private TextView signView;

    private DigestTextView digestText;

    public DigestLayout(Context context) {
        super(context);
        initViews(context);
    }

    public DigestLayout(Context context, AttributeSet attrs,
                        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public DigestLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * The layout is inflated into this FrameLayout itself, and each of the four clickable children
     * routes to onClick.
     */
    private void initViews(Context context) {
        View.inflate(context, R.layout.bookshelf_digest_layout, this);
        weekTextView = (TextView) findViewById(R.id.read_time_week);
        minuteTextView = (TextView) findViewById(R.id.read_time_minute);
        readTimeLayoutContainer = (LinearLayout) findViewById(R.id.read_time_ll);
        signView = (TextView) findViewById(R.id.sign_view);
        digestText = (DigestTextView) findViewById(R.id.digest_text);
        readTimeProgress = (ProgressBar) findViewById(R.id.read_time_progress);
        digestMedia = (RoundImageView) findViewById(R.id.digest_media);
        timeContainer = (LinearLayout) findViewById(R.id.time_container);
        readTimeLayoutContainer.setOnClickListener(this);
        signView.setOnClickListener(this);
        digestText.setOnClickListener(this);
        digestMedia.setOnClickListener(this);
    }

    public LinearLayout getReadTimeLayout() {
        return readTimeLayoutContainer;
    }

    public TextView getSignView() {
        return signView;
    }

    public TextView getDigestText() {
        return digestText;
    }

    public ImageView getDigestMedia() {
        return digestMedia;
    }

    /**
     * The steps run in order: the digest text and image first, then the read-time digits and
     * progress, then the sign button state.
     */
    public void refresh() {
        bindDigest();
        DigestTimeHelper.updateReadTime(timeContainer, weekTextView, readTimeProgress, minuteTextView);
        bindSignState();
    }

    private void bindSignState() {
        SignData signData = SignController.getInstance().getSignData();
        bindSign(signData);
    }

    // 更新书摘信息
    private void bindDigest() {
        // getDigestData substitutes a default digest when none is stored, and when the stored one
        // has expired it also triggers a re-request.
        DigestData digestData = SignController.getInstance().getDigestData();
        if (digestData != null) {
            final DigestTextView tv = digestText;
            // The cast requires the digest text to sit inside a RelativeLayout in the inflated
            // layout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv
                    .getLayoutParams();
            boolean hasMedia = false;
            // A digest whose text equals either placeholder string is treated as a placeholder. It
            // gets the tertiary color, a hidden image and the narrower left margin.
            if (APP.getString(R.string.sign_default_text1).equals(
                    digestData.mDigest)
                    || APP.getString(R.string.book_shelf_digest_no_network)
                    .equals(digestData.mDigest)) {
                // 如果是默认的
                hasMedia = false;
                if (Device.getNetType() == -1) {
                    // This assignment writes to the shared DigestData object, so later binds keep
                    // the no-network text even after the net type changes.
                    digestData.mDigest = APP
                            .getString(R.string.book_shelf_digest_no_network);
                }
                tv.setTextColor(this.getResources().getColor(
                        R.color.color_common_text_tertiary));
                digestMedia.setVisibility(View.GONE);
                params.leftMargin = (int) APP
                        .getResources()
                        .getDimension(R.dimen.shelf_digest_text_margin_left);
            } else {
                // Real digests get the primary color, a visible image and the wider margin that
                // leaves room for the icon.
                hasMedia = true;
                tv.setTextColor(this.getResources().getColor(
                        R.color.color_common_text_primary));
                digestMedia.setVisibility(View.VISIBLE);
                params.leftMargin = (int) APP
                        .getResources()
                        .getDimension(
                                R.dimen.shelf_digest_text_margin_left_contain_icon);
            }

            tv.setLayoutParams(params);
            // setHasMedia is passed the same flag that chose the color and margin above, so all
            // three stay consistent.
            tv.setHasMedia(hasMedia);

            tv.setText(digestData.mDigest);

            // For non-default digests, the url is resolved to a local download path, which is
            // tagged on the view before loading. The tag lets DigestImageListener reject responses
            // that belong to an earlier bind.
            if (!digestData.isDefault) {
                String url = digestData.mPic;
                String path = FileDownloadConfig.getDownloadFullIconPath(url);
                digestMedia.setTag(R.id.bitmap_str_key, path);
                VolleyLoader.getInstance().get(url, path, new DigestImageListener(this));
            } else {
                // Default digests use the bundled drawable, loaded directly and without a
                // callback.
                Bitmap bitmap = VolleyLoader.getInstance().get(getContext(),
                        R.drawable.digest_media_default);
                digestMedia.setImageBitmap(bitmap);
            }
        }
    }

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View v) {
        // Every click is forwarded unconditionally, so setClickListener must be called before the
        // user can click.
        clickListener.onClick(v);
    }

    public void bindSign(SignData signData) {
        // A null signData is treated as unsigned.
        setSigned(signData != null && signData.isSigned);
    }

    public void setSigned(boolean signed) {
        readTimeLayout = signed;
        // A signed state uses the fixed signed color, while an unsigned state uses the current
        // theme's button color.
        int color = signed ? getResources().getColor(R.color.color_signed_bg) : ThemeManager.getInstance().getColor(R.color.theme_button_color);
        signView.setTextColor(color);
        String str = getResources().getString(
                signed ? R.string.sign_signed : R.string.sign_unsigned);
        signView.setText(str);
        // The view's selected state is true while unsigned, so state-based drawables can highlight
        // the unsigned button.
        setSelected(!signed);
        invalidate();
    }

}
