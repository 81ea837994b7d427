/*
 * Builds one of several account modes into a shared ViewStub inside account_main: code-or-password
 * login, password change, phone bind and phone identify. A ViewStub can be inflated only once, and
 * each show* method inflates it, so only one mode is built per view hierarchy; showPhoneIdentify
 * and showPhoneBindTip reach it through showBindPhone. The two pager modes share contentPager and
 * switchTypeView with PageChangeListener, and their page index is saved and restored across state
 * changes. Every listener object is built with this fragment so it can call back into it.
 */
package com.torbedor.iReader.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.account.Login.ui.ChangePwdListener;
import com.torbedor.iReader.account.Login.ui.ForgetPwdListener;
import com.torbedor.iReader.account.Login.ui.LoginViewChangePwdByPwd;
import com.torbedor.iReader.account.Login.ui.LoginViewPassword;
import com.torbedor.iReader.account.Login.ui.LoginViewPcode;
import com.torbedor.iReader.account.Login.ui.OnLoginSubmitListener;
import com.torbedor.iReader.account.Login.ui.PcodeCallback;
import com.torbedor.iReader.tools.AccountUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ZYViewPager;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.LoginPresenter;

import java.util.ArrayList;

public class LoginFragment extends BaseFragment<LoginPresenter> {

    /**
     * These stay null until a show* method builds its mode; the phone bind modes never set them.
     */
    ZYViewPager contentPager;
    ImageView weixinIcon;
    ImageView weiboIcon;
    ImageView qqIcon;

    /**
     * Starts false and is set to true only by the phone identify and bind-tip modes; enableGesture
     * returns it.
     */
    private boolean gestureEnabled = false;
    private View rootView;
    private TextView switchTypeView;
    private TextView phoneLostView, tipView, verifyTipView;
    private OnLoginSubmitListener pcodeListener = new LoginAccountTypeListener(this);
    private PcodeCallback pcodeCallback = new LoginCodeListener(this);
    private ForgetPwdListener passwordListener = new LoginActionListener(this);
    private ChangePwdListener changePwdListener = new LoginAccountListener(this);
    private LoginViewPcode pcodeView;
    private LoginViewPassword passwordView;
    private LoginViewChangePwdByPwd changePwdView;

    private View.OnClickListener thirdPartyClickListener = new LoginThirdPartyClickListener(this);

    /**
     * Copies the caller's mappings into a new Bundle, so later puts on the caller's bundle don't
     * change the arguments. If data is null, no arguments are set.
     */
    public static LoginFragment newInstance(Bundle data) {
        LoginFragment loginFragment = new LoginFragment();
        if (data != null) {
            Bundle bundle = new Bundle();
            bundle.putAll(data);
            loginFragment.setArguments(bundle);
        }
        return loginFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setPresenter(new LoginPresenter(this));
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Only the empty shell is inflated here; the content comes later, when a show* method
        // fills the stub.
        rootView = inflater.inflate(R.layout.account_main, null);
        return rootView;
    }


    @Override
    public void onNavigationClick(View view) {
        mPresenter.goBack();
    }

    /**
     * The code and password forms are created in code rather than found in the layout, and are
     * placed at pager pages 0 and 1. Swiping is turned off on the pager, so changing pages is left
     * to the code that changes it, such as the switch-type toggle listener.
     */
    public void showLoginMode() {
        mToolbar.setTitle(R.string.login_with_pcode);
        ViewStub stub = (ViewStub) rootView.findViewById(R.id.account_stub);
        stub.setLayoutResource(R.layout.account_main_login);
        stub.inflate();
        stub.requestFocus();
        pcodeView = new LoginViewPcode(getActivity());
        passwordView = new LoginViewPassword(getActivity());
        contentPager = (ZYViewPager) rootView.findViewById(R.id.login_content);
        contentPager.setCanScroll(false);
        ArrayList<View> views = new ArrayList<>();
        views.add(pcodeView);
        views.add(passwordView);
        contentPager.setAdapter(new ViewPagerAdapter(views));
        weixinIcon = (ImageView) rootView.findViewById(R.id.account_block_threeplatform_weixin);
        weiboIcon = (ImageView) rootView.findViewById(R.id.account_block_threeplatform_sina_weibo);
        qqIcon = (ImageView) rootView.findViewById(R.id.account_block_threeplatform_tencent_qq);
        weixinIcon.setOnClickListener(thirdPartyClickListener);
        weiboIcon.setOnClickListener(thirdPartyClickListener);
        qqIcon.setOnClickListener(thirdPartyClickListener);
        // Each icon is hidden unless channelId contains its key as a substring. With the value
        // "qq", the WeChat and Weibo icons become GONE and only the QQ icon stays visible.
        String channelId = "qq";
        if (!channelId.contains("weixin")) {
            weixinIcon.setVisibility(View.GONE);
        }
        if (!channelId.contains("weibo")) {
            weiboIcon.setVisibility(View.GONE);
        }
        if (!channelId.contains("qq")) {
            qqIcon.setVisibility(View.GONE);
        }
        switchTypeView = (TextView) rootView.findViewById(R.id.account_main_switchlogintype);
        pcodeView.setLoginListener(pcodeListener);
        pcodeView.setPcodeListener(pcodeCallback);
        passwordView.setLoginListener(pcodeListener);
        passwordView.setForgetListener(passwordListener);
        switchTypeView.setOnClickListener(new LoginTabToggleClickListener(this));
        // Passing true makes page changes update both the toggle text and the toolbar title.
        contentPager.setOnPageChangeListener(new PageChangeListener(true));
        // Matches what onPageSelected sets for page 0, since the pager opens on the code form.
        switchTypeView.setText("账号密码登录");

        TextView useAgreement = (TextView) rootView.findViewById(R.id.useAgreement);
        useAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        useAgreement.getPaint().setAntiAlias(true);

        TextView privacyPolicy = (TextView) rootView.findViewById(R.id.privacyPolicy);
        privacyPolicy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacyPolicy.getPaint().setAntiAlias(true);

        useAgreement.setOnClickListener(new UserAgreementClickListener(this));
        privacyPolicy.setOnClickListener(new PrivacyPolicyClickListener(this));
    }

    /**
     * Does nothing when the stored number is null or empty. Needs pcodeView to have been set by a
     * mode that was already built.
     */
    public void fillPhoneNumber() {
        String phone = AccountUtil.getPhoneNumber(getActivity());
        if (!TextUtils.isEmpty(phone)) {
            pcodeView.fillPhone(phone);
        }
    }

    /**
     * Page 0 is the code form, with the account filled in and phone input disabled; page 1 is the
     * old-password form. The code form reuses the same submit and code listeners as login mode.
     */
    public void showChangePwdMode(String account) {
        mToolbar.setTitle("修改密码");
        ViewStub stub = (ViewStub) rootView.findViewById(R.id.account_stub);
        stub.setLayoutResource(R.layout.account_main_changepwd);
        stub.inflate();
        stub.requestFocus();
        pcodeView = new LoginViewPcode(getActivity());
        changePwdView = new LoginViewChangePwdByPwd(getActivity());
        contentPager = (ZYViewPager) rootView.findViewById(R.id.login_content);
        contentPager.setCanScroll(false);
        ArrayList<View> views = new ArrayList<>();
        views.add(pcodeView);
        views.add(changePwdView);
        contentPager.setAdapter(new ViewPagerAdapter(views));
        switchTypeView = (TextView) rootView.findViewById(R.id.account_main_switchlogintype);
        pcodeView.fillPhone(account);
        pcodeView.disablePhoneInput();
        pcodeView.setLoginListener(pcodeListener);
        pcodeView.setPcodeListener(pcodeCallback);
        changePwdView.setOnSubmitListener(changePwdListener);
        switchTypeView.setOnClickListener(new LoginTabToggleAltClickListener(this));
        // Passing false limits page changes to swapping the toggle text; the title stays "修改密码".
        contentPager.setOnPageChangeListener(new PageChangeListener(false));
        switchTypeView.setText("通过验证原密码修改");
    }

    /**
     * Here pcodeView comes from the inflated layout rather than being created in code, and no
     * pager is set up. The three tip views are looked up but left in their layout state, for the
     * identify and bind-tip modes to reveal.
     */
    public void showBindPhone() {
        mToolbar.setTitle(getResources().getString(R.string.account_phone_bind));
        ViewStub stub = (ViewStub) rootView.findViewById(R.id.account_stub);
        stub.setLayoutResource(R.layout.account_main_bindphone);
        stub.inflate();
        pcodeView = (LoginViewPcode) rootView.findViewById(R.id.login_pcode);
        pcodeView.setLoginListener(pcodeListener);
        pcodeView.setPcodeListener(pcodeCallback);
        pcodeView.setSubmitText(getResources().getString(R.string.btn_ok));
        tipView = (TextView) rootView.findViewById(R.id.login_new_divice_tip);
        verifyTipView = (TextView) rootView.findViewById(R.id.login_new_divice_verify_tip);
        phoneLostView = (TextView) rootView.findViewById(R.id.login_phone_lost);
    }

    /**
     * Builds the bind layout first, then swaps in the identify title. A null or empty phone is
     * filled as "", which avoids passing null. It enables gestures, reveals the tips and the
     * lost-phone link, and records a show event for the code-verification page.
     */
    public void showPhoneIdentify(String phone) {
        showBindPhone();
        mToolbar.setTitle(getResources().getString(R.string.account_phone_identify));
        pcodeView.fillPhone(TextUtils.isEmpty(phone) ? "" : phone);
        pcodeView.lockPhoneInput(false);
        gestureEnabled = true;
        tipView.setVisibility(View.VISIBLE);
        verifyTipView.setVisibility(View.VISIBLE);
        verifyTipView.setText(getResources().getString(R.string.account_safe_identify_tip));
        phoneLostView.setVisibility(View.VISIBLE);
        phoneLostView.setOnClickListener(new PhoneLostClickListener(this));
        EventMapData data = new EventMapData();
        data.page_type = "account_code";
        data.page_name = "验证码校验账号";
        data.cli_res_type = "show";
        Util.showEvent(data);
    }

    /**
     * Uses the same bind layout, with the bind tip text, and fills no phone number. Unlike
     * identify mode, it leaves the lost-phone link and the title unchanged, then records a show
     * event for the phone-verification page.
     */
    public void showPhoneBindTip() {
        showBindPhone();
        tipView.setVisibility(View.VISIBLE);
        verifyTipView.setVisibility(View.VISIBLE);
        verifyTipView.setText(getResources().getString(R.string.account_safe_bind_tip));
        gestureEnabled = true;
        EventMapData data = new EventMapData();
        data.page_type = "account_phone";
        data.page_name = "手机号校验账号";
        data.cli_res_type = "show";
        Util.showEvent(data);
    }

    /**
     * Fills the given string into the code field, resets the code button to a non-error, enabled
     * state with empty text, and then calls the form's submit handler.
     */
    public void showPcodeError(String errorCode) {
        pcodeView.fillCode(errorCode);
        pcodeView.updateCodeButton(false, true, "");
        pcodeView.onSubmitClick();
    }

    public void clearPcode() {
        pcodeView.setVoiceVisibility(View.VISIBLE);
    }

    public void setPcodeState(boolean isCodeHasError, boolean enable, String text) {
        pcodeView.updateCodeButton(isCodeHasError, enable, text);
    }

    @Override
    public boolean onBackPress() {
        // Returns whatever the presenter's onBackIntercepted reports, so the presenter decides how
        // back presses are handled.
        return mPresenter.onBackIntercepted();
    }

    @Override
    protected boolean enableGesture() {
        return gestureEnabled;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved only when a pager mode was built; the bind modes save no index.
        if (contentPager != null) {
            outState.putInt("index", contentPager.getCurrentItem());
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // If the key is missing, getInt returns 0. The false argument jumps to the page without a
        // scroll animation.
        if (savedInstanceState != null && contentPager != null) {
            contentPager.setCurrentItem(savedInstanceState.getInt("index"), false);
        }
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        // Ignores requestCode and resultCode. It fills only when a result Intent came back and
        // login mode created passwordView; a missing "phone" extra passes null to fillPhone.
        if (data != null && passwordView != null) {
            passwordView.fillPhone(data.getStringExtra("phone"));
        }
    }

    /**
     * Adapter over a fixed list, where each list index is a page position. instantiateItem returns
     * the view itself as the page key, which is why isViewFromObject can compare by identity.
     */
    private class ViewPagerAdapter extends PagerAdapter {

        private ArrayList<View> views;

        public ViewPagerAdapter(ArrayList<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = views.get(position);
            container.addView(view);
            return view;
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        private boolean loginMode;

        public PageChangeListener(boolean isLoginMode) {
            loginMode = isLoginMode;
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        /**
         * In login mode, page 0 sets the toggle to "账号密码登录", sets the title to the code-login
         * string and focuses the phone field. Page 1 swaps the two strings. In change mode, page 0
         * shows "通过验证原密码修改" and page 1 shows "手机号找回密码".
         */
        @Override
        public void onPageSelected(int arg0) {
            if (loginMode) {
                switchTypeView.setText(arg0 == 0 ? "账号密码登录" : getResources().getString(R.string.login_with_pcode));
                mToolbar.setTitle(arg0 == 0 ? getResources().getString(R.string.login_with_pcode) : "账号密码登录");
                if (arg0 == 0) {
                    pcodeView.requestPhoneFocus();
                }
            } else {
                switchTypeView.setText(arg0 == 0 ? "通过验证原密码修改" : "手机号找回密码");
            }
        }
    }
}
