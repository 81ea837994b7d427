/*
 * Debug screen for choosing the server environment (gray, simulation or formal), a simulation
 * channel number, a channel id, an internal version, a custom host and a topic mode. Its fields
 * start from the current DebugSettings, Device and URL values, and initData shows them and checks
 * the matching radio buttons. saveConfig writes the chosen urlType and topic plus only the
 * non-empty text inputs to the "com.torbedor.iReader.dg.SP" preferences, then calls
 * DebugSettings.reload. resetConfig clears that whole file and reloads. Listeners built with this
 * activity are attached to the three buttons and to both radio groups.
 */
package com.torbedor.iReader.ui.activity;

import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.DebugSettings;
import com.torbedor.iReader.app.ui.ActivityBase;

public class DgConfigActivity extends ActivityBase {
    private TextView urlTypeText;
    private TextView phpBaseText;
    private TextView infoText;

    View moreConfigTip;
    View dgCommitButton;
    View resetCommitButton;

    private RadioButton simulateRadio;
    private RadioButton grayRadio;
    private RadioButton formalRadio;

    View simulateLayout;
    private EditText simulateEdit;

    View channelLayout;
    private EditText channelEdit;

    View innerVersionLayout;
    private EditText innerVersionEdit;

    View customHostLayout;
    private EditText customHostEdit;

    View topicLayout;

    private RadioButton topicDebugRadio;
    private RadioButton topicFormalRadio;
    /**
     * -1 means no topic has been chosen here, and saveConfig then leaves the stored topic
     * untouched.
     */
    int topic = -1;

    /**
     * Maps urlType codes 1, 2 and 3 to their display labels.
     */
    private SparseArray<String> envNames;

    /**
     * These snapshots are taken when the activity object is constructed; saveConfig writes urlType
     * as it stands when it runs.
     */
    int urlType = DebugSettings.urlType;
    private int configValue = DebugSettings.configureValue;
    private String channel = Device.CHANNEL_ID;
    private String innerVersion = Device.APP_UPDATE_VERSION;
    private String baseUrl = URL.URL_BASE_PHP;

    private View.OnClickListener clickListener = new ClickHandler(this);
    private RadioGroup.OnCheckedChangeListener checkedListener = new CheckedChangeHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dgconfig);
        initViews();
        initData();
    }

    private void initViews() {
        urlTypeText = (TextView) findViewById(R.id.current_urltype);
        phpBaseText = (TextView) findViewById(R.id.current_php_base);
        // setFlags replaces all the paint flags with DITHER_FLAG alone, so any other flags the
        // TextView had set are dropped.
        phpBaseText.getPaint().setFlags(Paint.DITHER_FLAG);

        infoText = (TextView) findViewById(R.id.current_info);

        moreConfigTip = findViewById(R.id.more_config_tip);

        resetCommitButton = findViewById(R.id.reset_commit);
        dgCommitButton = findViewById(R.id.dg_commit);
        dgCommitButton.setOnClickListener(clickListener);

        moreConfigTip.setOnClickListener(clickListener);

        resetCommitButton.setOnClickListener(clickListener);

        RadioGroup urlGroup = (RadioGroup) findViewById(R.id.switch_group);
        grayRadio = (RadioButton) findViewById(R.id.switch_huidu);
        simulateRadio = (RadioButton)findViewById(R.id.switch_simulate);
        formalRadio = (RadioButton) findViewById(R.id.switch_formal);
        // A single listener instance serves both this group and the topic group.
        urlGroup.setOnCheckedChangeListener(checkedListener);

        simulateLayout = findViewById(R.id.simulate_confiture_layout);
        simulateEdit = (EditText) findViewById(R.id.simulate_configure_edit);

        channelLayout = findViewById(R.id.channel_confiture);
        channelEdit = (EditText) findViewById(R.id.channnel_configure_edit);

        innerVersionLayout = findViewById(R.id.inner_version_config);
        innerVersionEdit = (EditText) findViewById(R.id.inner_version_edit);

        customHostLayout = findViewById(R.id.custom_host);
        customHostEdit = (EditText) findViewById(R.id.custom_host_edit);

        topicLayout = findViewById(R.id.check_topic_layout);
        topicDebugRadio = (RadioButton) findViewById(R.id.check_topic_debug);
        topicFormalRadio = (RadioButton) findViewById(R.id.check_topic_fomal);
        RadioGroup topicGroup = (RadioGroup) findViewById(R.id.check_topic_group);
        topicGroup.setOnCheckedChangeListener(checkedListener);
    }

    private void initData() {
        envNames = new SparseArray<>();
        envNames.put(1, "灰度");
        envNames.put(2, "仿真");
        envNames.put(3, "正式");

        // An empty base URL hides its label instead of showing a blank line.
        if (TextUtils.isEmpty(baseUrl)) {
            phpBaseText.setVisibility(View.GONE);
        } else {
            phpBaseText.setText(baseUrl);
        }
        infoText.setText("渠道：" + channel + "，内部版本号：" + innerVersion);
        // Example: urlType 2 with configValue 7 shows the simulation label followed by the channel
        // number 7. An unknown urlType gets null from the SparseArray and leaves every environment
        // radio unchecked.
        String urlTypeText = envNames.get(urlType);
        switch (urlType) {
            case 1:
                grayRadio.setChecked(true);
                break;
            case 2:
                simulateRadio.setChecked(true);
                urlTypeText = urlTypeText + "，通道号：" + configValue;
                break;
            case 3:
                formalRadio.setChecked(true);
                break;
            default:
                break;
        }
        this.urlTypeText.setText(urlTypeText);

        // Topic 1 checks the debug radio and 3 checks the formal one; other values leave both
        // unchecked.
        switch (DebugSettings.topic) {
            case 1:
                topicDebugRadio.setChecked(true);
                break;
            case 3:
                topicFormalRadio.setChecked(true);
                break;
            default:
                break;
        }

    }

    @Override
    public void assembleToolbar() {
        mToolbar.setTitle("DG环境配置");
    }

    /**
     * All keys go through one editor, so a single apply() stores them together.
     */
    final void saveConfig() {
        SharedPreferences preferences = IreaderApplication.getInstance().getSharedPreferences("com.torbedor.iReader.dg.SP", APP.getPreferenceMode());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("com.torbedor.iReader.UrlType", urlType);
        // The simulation channel number is read and saved only in simulation mode. parseInt throws
        // NumberFormatException for text that is not an int.
        if (urlType == 2) {
            String value = simulateEdit.getText().toString();
            if (!TextUtils.isEmpty(value)) {
                configValue = Integer.parseInt(value);
                editor.putInt("com.torbedor.iReader.configure", configValue);
            }
        }

        // Empty inputs are skipped, so values stored earlier under these keys stay in place.
        String channelValue = channelEdit.getText().toString();
        if (!TextUtils.isEmpty(channelValue)) {
            editor.putString("com.torbedor.iReader.channel", channelValue);
        }

        String version = innerVersionEdit.getText().toString();
        if (!TextUtils.isEmpty(version)) {
            editor.putString("com.torbedor.iReader.innerversion", version);
        }

        String customHost = customHostEdit.getText().toString();
        if (!TextUtils.isEmpty(customHost)) {
            editor.putString("com.torbedor.iReader.custom_host", customHost);
        }

        if (topic != -1) {
            editor.putInt("com.torbedor.iReader.topic", topic);
        }
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // before DebugSettings.reload is called.
        editor.apply();
        DebugSettings.reload();
    }

    final void resetConfig() {
        SharedPreferences preferences = IreaderApplication.getInstance().getSharedPreferences("com.torbedor.iReader.dg.SP", APP.getPreferenceMode());
        // Removes every key in this file, not only the ones this screen edits, and then reloads
        // the settings.
        preferences.edit().clear().apply();
        DebugSettings.reload();
    }
}
