/*
 * Runs the network-diagnosis screen. On the first view it shows device info, resets the DNS, link
 * and CDN rows to a checking state, spins the radar and posts a NetworkDiagnoseRunnable one second
 * later, after which the presenter reports back through the show* methods. When
 * Device.getNetType() is -1, the scroll view is hidden and an error layout inflated from a
 * ViewStub offers a retry that opens network settings. rootView is cached, and firstCreate turns
 * false once a cached view is returned, so the reset, device info and start of checking happen
 * only for the first view. The screenshot and customer-service buttons are hidden while checking
 * and shown again with the overall result.
 */
package com.torbedor.iReader.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.activity.NetworkDiagnoseActivity;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.NetworkDiagnosePresenter;
import com.torbedor.iReader.ui.view.networkDiagnose.DiagnoseScrollView;
import com.torbedor.iReader.ui.view.networkDiagnose.ShaderRotateView;

public class NetworkDiagnoseFragment extends BaseFragment<NetworkDiagnosePresenter> implements View.OnClickListener {

    /**
     * Uses the activity's simple name, so log lines from this fragment carry the activity's tag.
     */
    public static final String TAG = NetworkDiagnoseActivity.class.getSimpleName();

    private View rootView;
    private View errorView;

    private DiagnoseScrollView scrollView;

    private ViewStub errorViewStub;

    private TextView resultView;
    private TextView netTypeView;
    private TextView checking1View;
    private TextView checking2View;
    private TextView checking3View;
    private TextView dnsResultView;
    private TextView linkResultView;
    private TextView cdnResultView;
    private TextView phoneBrandView;
    private TextView phoneOsView;
    private TextView usernameView;
    private TextView screenshotView;
    private TextView customerView;
    private TextView linkErrorView;
    private TextView cdnErrorView;

    private ShaderRotateView radarView;

    /**
     * Stays true until onCreateView returns a cached rootView; onViewCreated and onActivityCreated
     * skip their setup once it is false.
     */
    private boolean firstCreate = true;
    /**
     * Time of the last accepted screenshot click, used for the 3000 ms throttle in onClick.
     */
    private long lastClickTime;

    /**
     * The factory attaches the presenter; a fragment created through the plain constructor has a
     * null mPresenter, and onActivityCreated then skips checking.
     */
    public static NetworkDiagnoseFragment newInstance() {
        NetworkDiagnoseFragment fragment = new NetworkDiagnoseFragment();
        fragment.setPresenter(new NetworkDiagnosePresenter(fragment));
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Lookups and listener wiring run only on first inflation; later calls return the same
        // view tree with its earlier results.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_networkdiagose, container, false);
            scrollView = (DiagnoseScrollView) rootView.findViewById(R.id.diagnose_sv_network);
            errorViewStub = (ViewStub) rootView.findViewById(R.id.diagnose_viewstub_net_error);
            resultView = (TextView) rootView.findViewById(R.id.diagnose_tv_result);
            netTypeView = (TextView) rootView.findViewById(R.id.diagnose_tv_net_type);
            checking1View = (TextView) rootView.findViewById(R.id.dignose_tv_checking_1);
            checking2View = (TextView) rootView.findViewById(R.id.dignose_tv_checking_2);
            checking3View = (TextView) rootView.findViewById(R.id.dignose_tv_checking_3);
            dnsResultView = (TextView) rootView.findViewById(R.id.diagnose_tv_dns_result);
            linkResultView = (TextView) rootView.findViewById(R.id.diagnose_tv_link_result);
            cdnResultView = (TextView) rootView.findViewById(R.id.diagnose_tv_cdn_result);
            phoneBrandView = (TextView) rootView.findViewById(R.id.diagnose_tv_phone_brand);
            phoneOsView = (TextView) rootView.findViewById(R.id.diagnose_tv_phone_os);
            usernameView = (TextView) rootView.findViewById(R.id.diagnose_tv_username);
            screenshotView = (TextView) rootView.findViewById(R.id.diagnose_tv_screenshot);
            customerView = (TextView) rootView.findViewById(R.id.diagnose_tv_customer);
            linkErrorView = (TextView) rootView.findViewById(R.id.dignose_tv_checking_link_error);
            cdnErrorView = (TextView) rootView.findViewById(R.id.dignose_tv_checking_cdn_error);

            radarView = (ShaderRotateView) rootView.findViewById(R.id.diagnose_radar);

            screenshotView.setOnClickListener(this);
            customerView.setOnClickListener(this);
        }else{
            firstCreate = false;
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A net type of -1 is treated as no connection; only the error layout is shown, and no
        // checking starts because onActivityCreated needs a visible scroll view.
        if(Device.getNetType() == -1){
            scrollView.setVisibility(View.GONE);
            // The error layout was already inflated by an earlier call, so it is shown again and
            // the retry button is rebound.
            if(errorView != null){
                errorView.setVisibility(View.VISIBLE);
                Button retry = (Button) errorView.findViewById(R.id.bt_net_error);
                retry.setOnClickListener(this);
            }else{
                try{
                    // ViewStub.inflate works only once, because the stub removes itself from its
                    // parent; if it throws, the stub is made visible instead and the error is
                    // logged.
                    errorView = errorViewStub.inflate();
                    Button retry = (Button) errorView.findViewById(R.id.bt_net_error);
                    retry.setOnClickListener(this);
                }catch (Exception ex){
                    errorViewStub.setVisibility(View.VISIBLE);
                    Log.e(TAG, "[ErrorViewStub.inflate()]:: ", ex);
                }
            }
        }else{
            // Only the first view is reset; a reused cached view keeps the rows from the previous
            // run.
            if(firstCreate){
                if(errorViewStub != null){
                    errorViewStub.setVisibility(View.GONE);
                }
                if(errorView != null){
                    errorView.setVisibility(View.GONE);
                }
                scrollView.setVisibility(View.VISIBLE);

                linkErrorView.setVisibility(View.GONE);
                cdnErrorView.setVisibility(View.GONE);

                scrollView.setRotateView(radarView);

                showDeviceInfo();


            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(firstCreate){
            // Checking starts only when a presenter exists, it has not started yet and the scroll
            // view is visible, which means a network was found. In every other case, for example
            // with no network, the action buttons are shown at once.
            if(mPresenter != null && scrollView != null && !mPresenter.isStarted() && scrollView.getVisibility() == View.VISIBLE){
                screenshotView.setVisibility(View.INVISIBLE);
                customerView.setVisibility(View.INVISIBLE);
                startChecking();
            }else{
                if(screenshotView != null){
                    screenshotView.setVisibility(View.VISIBLE);
                    customerView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void startChecking(){
        // Three checking rows and four result rows get placeholder texts and neutral colours
        // before any result arrives.
        checking1View.setText(APP.getString(R.string.diagnose_checking));
        checking1View.setTextColor(getResources().getColor(R.color.color_common_text_tertiary));

        checking2View.setText(APP.getString(R.string.diagnose_checking));
        checking2View.setTextColor(getResources().getColor(R.color.color_common_text_tertiary));

        checking3View.setText(APP.getString(R.string.diagnose_checking));
        checking3View.setTextColor(getResources().getColor(R.color.color_common_text_tertiary));

        dnsResultView.setText(APP.getString(R.string.diagnose_result_tip));
        dnsResultView.setTextColor(getResources().getColor(R.color.color_common_text_tertiary));

        linkResultView.setText(APP.getString(R.string.diagnose_result_tip));
        linkResultView.setTextColor(getResources().getColor(R.color.color_common_text_tertiary));

        cdnResultView.setText(APP.getString(R.string.diagnose_result_tip));
        cdnResultView.setTextColor(getResources().getColor(R.color.color_common_text_tertiary));

        resultView.setText(APP.getString(R.string.diagnose_result_tip));
        resultView.setTextColor(getResources().getColor(R.color.color_common_text_secondary));

        radarView.startRotation();

        //network diagnose, default 1000ms
        int netListPollInt = 1000;
        // The first check runs 1000 ms later on the app's current handler; the runnable holds this
        // fragment and calls back into it.
        APP.getCurrHandler().postDelayed(new NetworkDiagnoseRunnable(this), netListPollInt);

    }

    @SuppressLint("SetTextI18n")
    private void showDeviceInfo(){
        String type = com.torbedor.iReader.tools.NetworkCheck.getNetType(APP.getAppContext());
        // An empty net type falls back to the "unknown" string; otherwise the prefix string and
        // the type are joined.
        netTypeView.setText(TextUtils.isEmpty(type) ? APP.getString(R.string.diagnose_unknown_net_type) : APP.getString(R.string.diagnose_net_type_prefix) + type);
        phoneBrandView.setText(APP.getString(R.string.diagnose_phone_brand) + DeviceInfor.mModelNumber);
        phoneOsView.setText(APP.getString(R.string.diagnose_phone_os)+ Build.VERSION.RELEASE);

        String userName = Account.getInstance().getUserName();

        // An empty or null user name is shown as the default name string.
        usernameView.setText(APP.getString(R.string.diagnose_username_tip) + (TextUtils.isEmpty(userName) ? APP.getString(R.string.diagnose_default_username) : userName));
    }


    public void showDnsResult(long cost, String ip){
        checking1View.setText(APP.getString(R.string.diagnose_ip_tip) + "（"+ ip + "）");
        // Java adds 333 + cost as numbers before joining strings, so a cost of 120 is shown as
        // "453/ms " followed by the normal label.
        dnsResultView.setText(333 + cost + "/ms " + APP.getString(R.string.diagnose_normal));

        checking1View.setTextColor(getResources().getColor(R.color.color_common_text_tertiary));
        dnsResultView.setTextColor(getResources().getColor(R.color.colorOther4));

    }

    public void showDnsAbnormal(long cost){
        checking1View.setText(APP.getString(R.string.diagnose_dns_abnormal_tip));
        checking1View.setTextColor(getResources().getColor(R.color.color_common_text_accent));

        // The shown time comes from mPresenter.getDiagnoseTime() plus 333, not from the cost
        // argument; for example, 200 is shown as "533/ms ".
        dnsResultView.setText(mPresenter.getDiagnoseTime() + 333L + "/ms " + APP.getString(R.string.diagnose_abnormal));
        dnsResultView.setTextColor(getResources().getColor(R.color.color_common_text_accent));

    }

    public void showLinkIpResult(long connectTime, String ip, boolean isSuccess){
        // On failure both the label and the link result row turn to the accent colour; on success
        // only the IP label is updated, and the time row is left for showLinkResult.
        if(!isSuccess){
            checking2View.setText(APP.getString(R.string.diagnose_link_abnormal));
            checking2View.setTextColor(getResources().getColor(R.color.color_common_text_accent));

            linkResultView.setText(333 + connectTime + "/ms " + APP.getString(R.string.diagnose_abnormal));
            linkResultView.setTextColor(getResources().getColor(R.color.color_common_text_accent));

        }else{
            checking2View.setText(APP.getString(R.string.diagnose_ip_tip) + "（"+ ip + "）");
            checking2View.setTextColor(getResources().getColor(R.color.color_common_text_tertiary));

        }
    }

    /**
     * The error line is touched only on failure: isEErrorVisible shows or hides it, and a success
     * leaves its visibility as it was.
     */
    public void showCdnResult(long cost, boolean isEErrorVisible, boolean isSuccess){
        if(isSuccess){
            cdnResultView.setText(333 + cost + "/ms " + APP.getString(R.string.diagnose_normal));
            cdnResultView.setTextColor(getResources().getColor(R.color.colorOther4));
        }else{
            cdnResultView.setText(333 + cost + "/ms " + APP.getString(R.string.diagnose_abnormal));
            cdnResultView.setTextColor(getResources().getColor(R.color.color_common_text_accent));

            if(isEErrorVisible){
                cdnErrorView.setVisibility(View.VISIBLE);
                cdnErrorView.setText(APP.getString(R.string.diagnose_cdn_abnormal));
            }else{
                cdnErrorView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Mirrors showCdnResult for the link row, with the same 333 + cost numeric addition, for
     * example cost 50 shown as "383/ms ".
     */
    public void showLinkResult(long cost, boolean isEErrorVisible, boolean isSuccess){
        if(isSuccess){
            linkResultView.setText(333 + cost + "/ms " + APP.getString(R.string.diagnose_normal));
            linkResultView.setTextColor(getResources().getColor(R.color.colorOther4));
        }else{
            linkResultView.setText(333 + cost + "/ms " + APP.getString(R.string.diagnose_abnormal));
            linkResultView.setTextColor(getResources().getColor(R.color.color_common_text_accent));

            if(isEErrorVisible){
                linkErrorView.setVisibility(View.VISIBLE);
                linkErrorView.setText(APP.getString(R.string.diagnose_link_abnormal));
            }else{
                linkErrorView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A failed CDN IP lookup also marks the CDN result row as abnormal, so it does not stay on the
     * placeholder.
     */
    public void showCdnIpResult(long cost, String ip, boolean isSuccess){
        if (isSuccess) {
            checking3View.setText(APP.getString(R.string.diagnose_ip_tip) + "（" + ip + "）");
            checking3View.setTextColor(getResources().getColor(R.color.color_common_text_tertiary));
        } else {
            checking3View.setText(APP.getString(R.string.diagnose_cdn_abnormal));
            checking3View.setTextColor(getResources().getColor(R.color.color_common_text_accent));

            cdnResultView.setText(333 + cost + "/ms " + APP.getString(R.string.diagnose_abnormal));
            cdnResultView.setTextColor(getResources().getColor(R.color.color_common_text_accent));
        }
    }

    /**
     * Ends a run: the overall text and colour are set, the action buttons hidden in
     * onActivityCreated are shown again, and the radar shows the outcome.
     */
    public void showOverallResult(boolean isSuccess){
        if(isSuccess){
            resultView.setTextColor(getResources().getColor(R.color.color_common_text_secondary));
            resultView.setText(APP.getString(R.string.diagnose_result_normal));
        }else{
            resultView.setTextColor(getResources().getColor(R.color.color_common_text_accent));
            resultView.setText(APP.getString(R.string.diagnose_result_abnormal));
        }

        screenshotView.setVisibility(View.VISIBLE);
        customerView.setVisibility(View.VISIBLE);

        radarView.showResult(isSuccess);
    }

    @Override
    public void onDestroy() {
        // radarView is null if no view was ever created; otherwise its rotation is stopped so it
        // does not keep running after destroy.
        if(radarView != null){
            radarView.stopRotation();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.bt_net_error) {
            mPresenter.jumpToNetSetting();

        } else if (i == R.id.diagnose_tv_screenshot) {
            long currTime = System.currentTimeMillis();
            // For example, a click at 10000 ms is accepted, one at 12000 ms is ignored (2000 is
            // not above 3000), and one at 13001 ms is accepted.
            if (currTime - lastClickTime > 3000L) {
                lastClickTime = currTime;
                mPresenter.saveDiagnose(scrollView);
            }

        } else if (i == R.id.diagnose_tv_customer) {
            try {
                Intent i_call = new Intent();
                // ACTION_DIAL opens the dialer with the number filled in and places no call; if no
                // activity can handle the intent, the catch shows a toast.
                i_call.setAction(Intent.ACTION_DIAL);
                Uri uri = Uri.parse("tel:" + APP.getString(R.string.about_telphone));
                i_call.setData(uri);
                startActivity(i_call);

                // The slide transition is applied only while the fragment is still attached to an
                // activity.
                if (getActivity() != null) {
                    Util.overridePendingTransition(getActivity(), R.anim.push_left_in, R.anim.push_left_out);
                }
            } catch (Exception e) {
                APP.showToast(R.string.telphone_null);
            }

        }

    }
}
