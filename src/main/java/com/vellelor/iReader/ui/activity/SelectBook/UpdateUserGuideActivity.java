/*
 * Shows a two-page guide in a pager, with a skip label pinned to the top right corner. Tapping the
 * label, or the start button on the second page, finishes the activity with a slide-out animation.
 * The whole layout is built in code: a full-size FrameLayout holds the pager and the label. In
 * legacy status bar mode it also holds a cover view the height of the status bar.
 * GuidePageChangeListener fades the label during drags and removes its click handler on the last
 * page. The back key is swallowed, so only these clicks close the guide.
 */
package com.vellelor.iReader.ui.activity.SelectBook;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.Util;

import statusbar.StatusBarHelper;

import java.util.ArrayList;

public class UpdateUserGuideActivity extends ActivityBase implements android.view.View.OnClickListener
{

	private FrameLayout contentLayout;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A transparent window and a null decor background leave the white content layout as the
		// only fill.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		getWindow().getDecorView().setBackgroundDrawable(null);

		TextView skipView = new TextView(this);
		skipView.setBackgroundResource(R.drawable.bg_update_user_guide_skip);
		skipView.setTextColor(getResources().getColor(R.color.colorTextDark));
		skipView.setGravity(Gravity.CENTER);
		skipView.setTextSize(12);
		skipView.setText("跳过");
		// Padding is converted from dp to pixels: 9 dp left and right, 5 dp top and bottom.
		skipView.setPadding(Util.dipToPixel2(IreaderApplication.getInstance(), 9),
				Util.dipToPixel2(IreaderApplication.getInstance(), 5),
				Util.dipToPixel2(IreaderApplication.getInstance(), 9),
				Util.dipToPixel2(IreaderApplication.getInstance(), 5));

		skipView.setOnClickListener(this);

		ViewPager pager = new ViewPager(this);

		ArrayList<View> views = new ArrayList<View>();
		views.add(View.inflate(APP.getAppContext(), R.layout.select_book_viewpager_first, null));
		View endView = View.inflate(APP.getAppContext(), R.layout.select_book_viewpager_second, null);
		// The start button on the final page shares this activity's onClick, which finishes the
		// guide.
		View btnView = endView.findViewById(R.id.btn_start);
		btnView.setOnClickListener(this);
		views.add(endView);

		SelBookPagerAdapter adapter = new SelBookPagerAdapter(views);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new GuidePageChangeListener(this, adapter, skipView));

		contentLayout = new FrameLayout(this);
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the pager fills the layout and the label
		// wraps its text.
		LayoutParams params = new LayoutParams(-1, -1);
		contentLayout.addView(pager, params);

		params = new LayoutParams(-2, -2);
		params.gravity = Gravity.RIGHT | Gravity.TOP;
		// The top margin is 38 dp when StatusBarHelper.mode is 2 or higher, otherwise 18 dp.
		params.topMargin = StatusBarHelper.mode >= 2 ? Util.dipToPixel2(IreaderApplication.getInstance(), 38) : Util.dipToPixel2(IreaderApplication.getInstance(), 18);
		params.rightMargin = Util.dipToPixel2(IreaderApplication.getInstance(), 15);
		contentLayout.addView(skipView, params);

		// The cover view is added last, so it draws above the pager and label along the top edge.
		if (StatusBarHelper.isLegacyMode())
		{
			params = new LayoutParams(LayoutParams.MATCH_PARENT, Util.getStatusBarHeight());
			View view = new View(this);
			view.setBackgroundColor(StatusBarHelper.getStatusBarCoverColor());
			contentLayout.addView(view, params);
		}

		contentLayout.setBackgroundColor(getResources().getColor(R.color.white));
		setContentView(contentLayout);
	}

	@Override
	protected boolean isEnableGuesture()
	{
		// Gesture handling and the start ad are both turned off for this screen.
		return false;
	}

	@Override
	protected boolean isSupportStartShowAd()
	{
		return false;
	}

	@Override
	public void finish()
	{
		super.finish();
		// The transition is set after super.finish(): there is no enter animation, and the exit
		// uses push_right_out.
		Util.overridePendingTransition(this, 0, R.anim.push_right_out);
	}

	@Override
	protected void setCurrAcvitity()
	{
	}

	@Override
	public void onBackPressed()
	{
	}

    @Override
    public void onClick(View v) {
        finish();
    }
}
