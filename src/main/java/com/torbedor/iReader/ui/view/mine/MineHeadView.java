package com.torbedor.iReader.ui.view.mine;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;

import app.audio.entry.AudioPlayEntryUtils;

/**
 * Head of the "mine" page: avatar, the login prompt or the signed-in state, the level, today's
 * reading time and the now-playing entry.
 */
public class MineHeadView extends LinearLayout implements View.OnClickListener {

    /** Taps on the head's parts. */
    public interface MineHeadActionListener {
        void onLoginClick();

        void onAvatarClick();

        void onLevelClick();
    }

    private final ImageView avatarView;
    private final TextView nameView;
    private final TextView levelView;
    private final TextView timeView;
    private final PlayTrendsView playTrendsView;
    private MineHeadActionListener actionListener;
    private boolean loggedIn;

    public MineHeadView(Context context) {
        this(context, null);
    }

    public MineHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        playTrendsView = new PlayTrendsView(context);
        LayoutParams trendsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        trendsParams.gravity = Gravity.RIGHT;
        addView(playTrendsView, trendsParams);
        avatarView = new ImageView(context);
        avatarView.setImageResource(R.drawable.mine_shadow_bg);
        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int avatar = pad * 4;
        addView(avatarView, new LayoutParams(avatar, avatar));
        nameView = new TextView(context);
        nameView.setTextSize(17);
        nameView.setPadding(0, pad / 2, 0, 0);
        addView(nameView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        levelView = new TextView(context);
        levelView.setTextSize(12);
        levelView.setText(R.string.mine_head_level);
        addView(levelView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        timeView = new TextView(context);
        timeView.setTextSize(13);
        addView(timeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        avatarView.setOnClickListener(this);
        nameView.setOnClickListener(this);
        levelView.setOnClickListener(this);
        AudioPlayEntryUtils.registerView(playTrendsView);
        resetStats();
        showLoggedOut();
        refreshTextColor();
    }

    public void setActionListener(MineHeadActionListener listener) {
        actionListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (actionListener == null) {
            return;
        }
        if (v == levelView) {
            actionListener.onLevelClick();
        } else if (v == avatarView && loggedIn) {
            actionListener.onAvatarClick();
        } else if (!loggedIn) {
            actionListener.onLoginClick();
        }
    }

    public void showLoggedIn() {
        loggedIn = true;
        nameView.setText(R.string.mine_head_logged_in);
        levelView.setVisibility(VISIBLE);
    }

    public void showLoggedOut() {
        loggedIn = false;
        nameView.setText(R.string.mine_head_login);
        levelView.setVisibility(GONE);
        avatarView.setImageResource(R.drawable.mine_shadow_bg);
    }

    /** Today's reading time in minutes. */
    public void setTodayTime(int minutes) {
        timeView.setText(getResources().getString(R.string.mine_head_today_time, minutes));
    }

    public void resetStats() {
        setTodayTime(0);
    }

    public void loadAvatar(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        VolleyLoader.getInstance().get(url, url, new ImageListener() {
            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                Bitmap bitmap = response == null ? null : response.getBitmap();
                if (bitmap != null) {
                    avatarView.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onErrorResponse(ErrorVolley error) {
            }
        });
    }

    public void refreshTextColor() {
        int color = ThemeManager.getInstance().getColor(R.color.theme_mefragment_item_text_color);
        nameView.setTextColor(color);
        timeView.setTextColor(ThemeManager.getInstance().getColor(R.color.theme_mefragment_item_text_desc_color));
        levelView.setTextColor(ThemeManager.getInstance().getColor(R.color.color_common_text_accent));
    }

    /** Takes the now-playing entry away when the page goes. */
    public void hidePlayTrends() {
        AudioPlayEntryUtils.unregisterView(playTrendsView);
        playTrendsView.endAnim();
        playTrendsView.setVisibility(GONE);
    }
}
