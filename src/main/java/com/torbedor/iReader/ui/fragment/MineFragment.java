/*
 * Builds the personal "mine" page from a header view and a scroll view of item rows. Header
 * actions, row clicks and switch changes go to MinePresenter, and the presenter pushes user, guest
 * and logged-out states back through the public setters. The inflated rootView is cached across
 * onCreateView calls, so view lookups and listener wiring run once, while themed backgrounds are
 * reapplied on every call. isResumed is set in onResume and cleared in onPause; it gates clicks,
 * login and avatar actions, and decides whether a theme change restarts the header wave. A guide
 * is posted on resume when GuideConfig allows it and is dismissed on pause.
 */
package com.torbedor.iReader.ui.fragment;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import account.UserInfo;
import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.guide.GuideConfig;
import com.torbedor.iReader.guide.GuideManager;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.ThemeUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.MinePresenter;
import com.torbedor.iReader.ui.view.WaveDrawable;
import com.torbedor.iReader.ui.view.mine.AccountLineView;
import com.torbedor.iReader.ui.view.mine.MineHeadView;
import com.torbedor.iReader.ui.view.widget.ItemLineView;

public class MineFragment extends BaseFragment<MinePresenter> implements View.OnClickListener, OnThemeChangedListener, MineHeadView.MineHeadActionListener, ItemLineView.OnItemLineListener {

    private View rootView;
    private ScrollView scrollView;

    private ItemLineView msgItem;
    AccountLineView accountView;
    private ItemLineView vouchersItem;
    private ItemLineView vipItem;
    private ItemLineView myBooksItem;
    private ItemLineView settingItem;
    private ItemLineView likeItem;
    private ItemLineView nightModeItem;
    private ItemLineView helpItem;
    private ItemLineView satisfactionItem;

    MineHeadView headView;


    /**
     * The presenter is attached in the constructor, so mPresenter exists before any lifecycle or
     * click callback can reach it.
     */
    public MineFragment() {
        setPresenter(new MinePresenter(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached rootView is returned as it is, so lookups and listeners are not repeated and
        // views keep the texts and states that were set earlier.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_me, container, false);
            scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);

            msgItem = (ItemLineView) rootView.findViewById(R.id.me_list_item_msg);
            accountView = (AccountLineView) rootView.findViewById(R.id.me_list_item_account);
            vouchersItem = (ItemLineView) rootView.findViewById(R.id.me_list_item_vouchers);
            vipItem = (ItemLineView) rootView.findViewById(R.id.me_list_item_vip);
            myBooksItem = (ItemLineView) rootView.findViewById(R.id.me_list_item_mybooks);
            settingItem = (ItemLineView) rootView.findViewById(R.id.me_list_item_setting);
            likeItem = (ItemLineView) rootView.findViewById(R.id.me_list_item_like);
            nightModeItem = (ItemLineView) rootView.findViewById(R.id.me_list_item__nightmode);
            helpItem = (ItemLineView) rootView.findViewById(R.id.me_list_item_help);
            headView = (MineHeadView) rootView.findViewById(R.id.me_head_view);
            satisfactionItem = (ItemLineView) rootView.findViewById(R.id.mine_satisfaction);

            // Item rows take this fragment as their OnItemLineListener, while accountView takes a
            // plain click listener; onClick tells the rows apart by comparing object identity with
            // these fields.
            msgItem.setListener(this);
            accountView.setOnClickListener(this);
            vouchersItem.setListener(this);
            vipItem.setListener(this);
            myBooksItem.setListener(this);
            settingItem.setListener(this);
            likeItem.setListener(this);
            nightModeItem.setListener(this);
            helpItem.setListener(this);
            satisfactionItem.setListener(this);

            headView.setActionListener(this);

            ((ViewGroup) rootView.findViewById(R.id.scroll_content)).setClipToPadding(true);

            // Only when the view is inflated, so a returned cached rootView keeps its padding.
            if(((ActivityBase) getActivity()).isTransparentStatusBarAble()){
                scrollView.setPadding(scrollView.getPaddingLeft(), scrollView.getPaddingTop() + Util.getStatusBarHeight(), scrollView.getPaddingRight(), scrollView.getPaddingBottom());
            }
        }

        // Runs even when the cached rootView is reused, so the content and header backgrounds
        // always follow the current theme.
        updateBackground();

        return rootView;
    }

    private void updateBackground() {

        rootView.findViewById(R.id.scroll_content).setBackgroundDrawable(ThemeUtil.getContentBackground());
        // When the theme's waveAnimate flag is true, the header gets a new WaveDrawable in the
        // theme wave colour; otherwise it gets the themed static header drawable.
        Drawable drawable = ThemeManager.getInstance().getBoolean(R.bool.waveAnimate) ? new WaveDrawable(ThemeManager.getInstance().getColor(R.color.theme_wave_color)) : ThemeManager.getInstance().getDrawable(R.drawable.scroll_header_background);
        if (Build.VERSION.SDK_INT <= 19) {
            ViewCompat.setLayerType(headView, ViewCompat.LAYER_TYPE_SOFTWARE, null);
        }

        // Each call installs a new drawable, so a WaveDrawable that was animating before is
        // replaced and must be started again.
        headView.setBackgroundDrawable(drawable);
    }

    /**
     * True only between onResume and onPause; it starts false, so clicks arriving before the first
     * resume are ignored.
     */
    boolean isResumed;

    @Override
    public void onThemeChanged(boolean night) {
        super.onThemeChanged(night);
        headView.refreshTextColor();
        updateBackground();
        updateItemThemes();
        if (isResumed) {
            startHeadWaveAnimation();
        }
    }

    private void updateItemThemes() {
        // Every row is refreshed with true, whatever the night argument was, so the rows reload
        // their colours from the current theme.
        nightModeItem.onThemeChanged(true);
        vouchersItem.onThemeChanged(true);
        msgItem.onThemeChanged(true);
        vipItem.onThemeChanged(true);
        myBooksItem.onThemeChanged(true);
        settingItem.onThemeChanged(true);
        likeItem.onThemeChanged(true);
        helpItem.onThemeChanged(true);
        accountView.onThemeChanged(true);
    }

    public void setMsgRedDot(boolean show) {
        msgItem.setShowDot(show);
    }

    public void setHeadValue(int value) {
        headView.setTodayTime(value);
    }

    /**
     * Dereferences profile, account and vip without null checks, so all three must be present. For
     * example, balance 12 and voucher 3 give the charge text "12阅饼/3代金券".
     */
    public void setUserInfo(UserInfo userInfo) {
        headView.loadAvatar(userInfo.profile.avatar);
        showChargeRow(userInfo.account.balance + "阅饼/" + userInfo.account.voucher + "代金券");
        vipItem.setDesc(userInfo.vip.expireTime);
        vouchersItem.setDesc("");
    }

    /**
     * Guest state resets the header statistics but leaves the header login display and the message
     * dot untouched, unlike showLoggedOutState.
     */
    public void showGuestState() {
        headView.resetStats();
        showChargeRow("");
        vipItem.setDesc("");
        vouchersItem.setDesc(getString(R.string.mine_desc_vouchers));
    }

    public void resetHead() {
        headView.showLoggedIn();
    }

    /**
     * Clears everything that is user-specific, including the message red dot, and shows the
     * logged-out header.
     */
    public void showLoggedOutState() {
        headView.showLoggedOut();
        showChargeRow("");
        vipItem.setDesc("");
        vouchersItem.setDesc(getString(R.string.mine_desc_vouchers));
        msgItem.setShowDot(false);
    }

    /**
     * Only moves the switch; b is the checked state, and the second flag is passed through to the
     * row unchanged.
     */
    public void setNightModeState(boolean b, boolean isThemeChangedByUser) {
        nightModeItem.setSwitchChecked(b, isThemeChangedByUser);
    }

    public void scrollToTop() {
        scrollView.scrollTo(0, 0);
    }

    /**
     * Only a WaveDrawable background is animated; the static header drawable is left as it is.
     */
    private void startHeadWaveAnimation() {
        if (headView.getBackground() != null && headView.getBackground() instanceof WaveDrawable) {
            ((WaveDrawable) headView.getBackground()).start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
        // Guides are dismissed on every pause so they do not stay over another screen.
        if (guideHelper != null) {
            guideHelper.dismissAll();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the wave on each resume, because a theme change while paused installs a new
        // drawable without starting it.
        startHeadWaveAnimation();
        isResumed = true;
        showGuide();
    }

    @Override
    public void onDestroy() {
        if(headView!=null){
            headView.hidePlayTrends();
        }
        super.onDestroy();
    }

    @Override
    public void onLoginClick() {
        // Login is ignored while the fragment is not resumed, for example during a transition away
        // from the page.
        if(isResumed){
            mPresenter.login();
        }
    }

    @Override
    public void onAvatarClick() {
        if(isResumed){
            mPresenter.openPersonalPage();
        }
    }

    /**
     * Unlike login and avatar clicks, this one is forwarded without the isResumed check.
     */
    @Override
    public void onLevelClick() {
        mPresenter.openPointsGrading();
    }

    /**
     * Package-private; onPause calls dismissAll on it whenever it is non-null.
     */
    GuideManager guideHelper;

    private void showGuide() {
        // The guide is posted to accountView's message queue, so it runs after the current resume
        // pass instead of inside it.
        if (GuideConfig.shouldShowGuide("guide11", 1002)) {
            accountView.post(new MineGuideRunnable(this));
        }
    }

    @Override
    public void onSwitchChanged(View v, boolean isChecked) {
        // Only the night-mode row's switch is acted on; switch events from any other row are
        // ignored.
        if(v == nightModeItem){
            mPresenter.setNightMode(isChecked);
        }
    }

    @Override
    public void onClick(View v) {
        // Drops the click while paused, or when Util.inQuickClick(200) reports a repeat within its
        // 200 ms window.
        if (!isResumed || Util.inQuickClick(200))
            return;

        if(v == msgItem){
            mPresenter.openMessageCenter();
            // Badges are cleared after the message centre is opened, so the row stops showing
            // pending messages.
            msgItem.clearBadges();
        } else if (v == accountView) {
            mPresenter.openAssets();
        } else if (v == vouchersItem) {
            mPresenter.openGift();
        } else if (v == vipItem) {
            mPresenter.openVip();
        } else if (v == myBooksItem) {
            mPresenter.openCloudBookshelf();
        } else if (v == settingItem) {
            mPresenter.openSettings();
        } else if (v == likeItem) {
            mPresenter.openPrefer();
        } else if (v == nightModeItem) {
            // A tap on the night-mode row toggles the mode, while a switch change goes through
            // onSwitchChanged with the explicit state.
            mPresenter.toggleNightMode();
        } else if (v == helpItem) {
            mPresenter.openFeedback();
        }else if(v == satisfactionItem){
            mPresenter.openSatisfaction();
        }
    }

    public void refreshAccount() {
        // The refresh is posted to the fragment handler, so it runs on a later loop pass instead
        // of inside the caller.
        getHandler().post(new MineRefreshRunnable(this));
    }

    /**
     * Sets the account row's text, the fixed "充值" label and the recharge click listener.
     */
    private void showChargeRow(String text) {
        accountView.setData(text, "充值", new MineRechargeClickListener(this));
    }
}
