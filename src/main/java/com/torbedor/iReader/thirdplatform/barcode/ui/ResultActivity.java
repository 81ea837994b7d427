/*
 * Shows the text of a scan that matched no special case. The text arrives in the content extra
 * that CaptureActivity sets. The top-left area gets ResultCloseListener, the scan button gets
 * ResultBackListener, and the right-hand top area is hidden.
 */
package com.torbedor.iReader.thirdplatform.barcode.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.thirdplatform.barcode.widget.TitleTextView;

/**
 * 显示二维码或条形码的扫描结果
 */
public class ResultActivity extends ActivityBase {

	private LinearLayout backLayout;
	private LinearLayout rightLayout;
	private TitleTextView titleView;
	private TextView contentView;
	private Button scanButton;
	private String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Title and fullscreen flags are set before super.onCreate and setContentView, since
		// requestWindowFeature must precede content creation.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,// 全屏
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.barcode_result_act);

		initViews();
		initListeners();
	}

	private void initViews() {
		backLayout = (LinearLayout) findViewById(R.id.public_top_left);
		rightLayout = (LinearLayout) findViewById(R.id.public_top_right);
		titleView = (TitleTextView) findViewById(R.id.public_top_text_Id);
		contentView = (TextView) findViewById(R.id.tv_qr_content);
		scanButton = (Button) findViewById(R.id.btnScan);

		Intent intent = getIntent();
		// A null intent or absent extra leaves content null, and setText(null) shows empty text.
		if (intent != null) {
			content = intent.getStringExtra("content");
		}

		contentView.setText(content);
		titleView.setText(APP.getString(R.string.barcode_title_text));
		rightLayout.setVisibility(View.INVISIBLE);
	}

	private void initListeners() {
		backLayout.setOnClickListener(new ResultCloseListener(this));
		scanButton.setOnClickListener(new ResultBackListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public Resources getResources() {
		return IreaderApplication.getInstance().getResources();
	}
}
