/*
 * Lays a full-screen view over the activity, holding a create panel and a seek panel that slide up
 * from 150dp below. The seek panel starts 100 ms after the create panel. Hiding runs the other way
 * through helper classes. showSeekPanel slides the seek panel down, HideSeekPanelRunnable slides
 * the create panel down 100 ms later, and RemoveCreateViewRunnable detaches createView. Those
 * helpers read the package-private layouts, animations and createView directly.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.tools.Util;

public class CreateBookListPopup implements View.OnClickListener {

    private Activity activity;
    View createView;
    View createLayout, seekLayout;
    /**
     * Created with the constructing thread's Looper, so the delayed show and hide steps run on
     * that thread.
     */
    Handler handler = new Handler();
    Animation hideCreateAnimation;
    Animation showSeekAnimation;
    private Animation hideSeekAnimation;
    private Animation showCreateAnimation;

    public CreateBookListPopup(Activity ctx) {
        activity = ctx;
    }

    public void show() {
        // createView is inflated once and reused. RemoveCreateViewRunnable nulls it after
        // detaching, so the next show inflates a fresh one.
        if (createView == null) {
            createView = View.inflate(activity, R.layout.create_booklist_view, null);
            createView.setOnClickListener(this);
        }
        // Attaching only happens while createView has no parent, so calling show again while it is
        // showing does nothing.
        if (createView.getParent() == null) {
            createLayout = createView.findViewById(R.id.create_booklist_ll);
            seekLayout = createView.findViewById(R.id.seek_booklist_ll);
            createLayout.setOnClickListener(this);
            seekLayout.setOnClickListener(this);
            // Both panels start invisible so neither appears at its final spot before its slide-in
            // animation begins.
            createLayout.setVisibility(View.INVISIBLE);
            seekLayout.setVisibility(View.INVISIBLE);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            activity.addContentView(createView, lp);
            animateShowCreate();
        }
    }

    private void animateShowCreate() {
        if (showCreateAnimation == null) {
            // The Y offset runs from 150dp down to 0, so the panel rises into place and overshoots
            // slightly.
            showCreateAnimation = new TranslateAnimation(0, 0, Util.dipToPixel(activity, 150), 0);
            showCreateAnimation.setInterpolator(new OvershootInterpolator(1.5f));
            showCreateAnimation.setDuration(400);

        }
        if (showSeekAnimation == null) {
            showSeekAnimation = new TranslateAnimation(0, 0, Util.dipToPixel(activity, 150), 0);
            showSeekAnimation.setInterpolator(new OvershootInterpolator(1.5f));
            showSeekAnimation.setDuration(400);
        }
        if (createLayout != null) {
            createLayout.startAnimation(showCreateAnimation);
            createLayout.setVisibility(View.VISIBLE);
        }
        // The seek panel follows 100 ms later through ShowSeekPanelRunnable.
        handler.postDelayed(new ShowSeekPanelRunnable(this), 100);
    }
    public boolean isShowing() {
        return createView != null && createView.getParent() != null;
    }

    public void showSeekPanel() {
        if (hideCreateAnimation == null) {
            // Moves a panel down by half the display height plus 80dp. For example, with a
            // 1920-pixel display and 80dp equal to 240 pixels, that is 960 + 240 = 1200 pixels.
            // fillAfter keeps the panel there when the animation ends.
            hideCreateAnimation = new TranslateAnimation(0, 0, 0, DeviceInfor.DisplayHeight() / 2
                    + Util.dipToPixel(activity, 80));
            hideCreateAnimation.setDuration(200);
            hideCreateAnimation.setFillAfter(true);
        }
        if (hideSeekAnimation == null) {
            hideSeekAnimation = new TranslateAnimation(0, 0, 0, DeviceInfor.DisplayHeight() / 2
                    + Util.dipToPixel(activity, 80));
            hideSeekAnimation.setDuration(200);
            hideSeekAnimation.setFillAfter(true);
        }
        // The seek panel starts sliding out first; the create panel follows 100 ms later through
        // HideSeekPanelRunnable.
        seekLayout.startAnimation(hideSeekAnimation);
        seekLayout.setVisibility(View.VISIBLE);
        handler.postDelayed(new HideSeekPanelRunnable(this), 100);
    }
    @Override
    public void onClick(View v) {
        // A click on the view with id create_all_rl starts the hide sequence.
        if (v.getId() == R.id.create_all_rl) {
            showSeekPanel();
        } else if (v.getId() == R.id.create_booklist_ll) {
            // Opens the book list creator with CreateType 0, then applies the slide transition to
            // the app's current activity.
            Intent intent = new Intent(activity, ActivityBookListCreater.class);
            intent.putExtra("CreateType", 0);
            activity.startActivity(intent);
            Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_left_in, R.anim.push_left_out);
        } else if (v.getId() == R.id.seek_booklist_ll) {
        }
    }

}
