package com.torbedor.iReader.batch.ui.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.tools.Util;

/**
 * Bar above a download list: a select-all box with its label and the list's summary on the left;
 * on the right the pause/start-all control (downloading list) and the manage button. In mode 0
 * (edit mode allowed) the manage button enters and leaves edit mode, in mode 1 it only reports a
 * click.
 */
public class ManageView extends LinearLayout {

    /** Reports the bar's actions to the list that owns it. */
    public interface EditListener {
        void onAllCheckedChanged(boolean isChecked);

        void onEnterEdit();

        void onExitEdit();

        void onManageClick();

        void onActionSelected();

        void onActionDeselected();
    }

    /** Told about each control that is used. */
    public interface ManageListener {
        void onManageClicked();

        void onCancelClicked();

        void onSelectAllClicked(boolean isSelecetAll);

        void onPauseAllClicked();

        void onStartAllClicked();

        void onClearAllClicked();
    }

    ThreeStateCheckBox selectAllBox;
    EditListener listener;
    ManageListener manageListener;
    /** True while edit mode is on. */
    boolean allSelected;
    int mode = 1;
    ImageView pauseIcon;
    ImageView manageIcon;
    private TextView selectAllLabel;
    private TextView infoView;
    private TextView pauseLabel;
    private TextView manageLabel;
    private boolean paused;

    public ManageView(Context context) {
        this(context, null);
    }

    public ManageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = Util.dipToPixel(context, 12);
        setPadding(pad, 0, pad, 0);

        selectAllBox = new ThreeStateCheckBox(context);
        selectAllBox.setVisibility(View.GONE);
        selectAllBox.setOnStateChangeListener(new ManageCheckListener(this));
        addView(selectAllBox);

        selectAllLabel = new TextView(context);
        selectAllLabel.setText(R.string.public_select_all);
        selectAllLabel.setTextColor(Color.DKGRAY);
        selectAllLabel.setVisibility(View.GONE);
        selectAllLabel.setOnClickListener(new ManageCheckClickListener(this));
        addView(selectAllLabel);

        infoView = new TextView(context);
        infoView.setTextColor(Color.GRAY);
        infoView.setPadding(pad, 0, pad, 0);
        addView(infoView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        int iconSize = Util.dipToPixel(context, 20);
        pauseIcon = new ManageImageView(this, context);
        pauseIcon.setImageResource(R.drawable.download_pause_all_icon);
        pauseLabel = new ManageLabelView(this, context);
        pauseLabel.setText(R.string.download_pause_all);
        pauseLabel.setTextColor(Color.DKGRAY);
        pauseLabel.setPadding(0, 0, pad, 0);
        View.OnClickListener pauseClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = !paused;
                pauseLabel.setText(paused ? R.string.download_start_all : R.string.download_pause_all);
                if (manageListener != null) {
                    if (paused) {
                        manageListener.onPauseAllClicked();
                    } else {
                        manageListener.onStartAllClicked();
                    }
                }
            }
        };
        pauseIcon.setOnClickListener(pauseClick);
        pauseLabel.setOnClickListener(pauseClick);
        addView(pauseIcon, new LayoutParams(iconSize, iconSize));
        addView(pauseLabel);

        manageIcon = new ImageView(context);
        manageIcon.setImageResource(R.drawable.download_manage_icon);
        manageIcon.setOnClickListener(new ManageSelectClickListener(this, context));
        manageLabel = new ManageTextView(this, context);
        manageLabel.setText(R.string.download_manage);
        manageLabel.setTextColor(Color.DKGRAY);
        manageLabel.setOnClickListener(new ManageEditClickListener(this, context));
        addView(manageIcon, new LayoutParams(iconSize, iconSize));
        addView(manageLabel);
        setEditMode(false);
    }

    /** true: the manage button toggles edit mode (mode 0); false: it only reports a click (mode 1). */
    public void setEditMode(boolean editable) {
        mode = editable ? 0 : 1;
        int pauseVisibility = editable ? View.GONE : View.VISIBLE;
        pauseIcon.setVisibility(pauseVisibility);
        pauseLabel.setVisibility(pauseVisibility);
        manageLabel.setText(editable ? R.string.download_manage : R.string.download_clear_all);
    }

    /** Shows "start all" when nothing runs (paused), "pause all" otherwise, without telling anyone. */
    public void setPausedState(boolean paused) {
        this.paused = paused;
        pauseLabel.setText(paused ? R.string.download_start_all : R.string.download_pause_all);
    }

    public void setManageListener(EditListener l) {
        listener = l;
    }

    public void setListener(ManageListener l) {
        manageListener = l;
    }

    /** Shows or hides the select-all box and switches the manage button's word. */
    final void animateEditMode(Context context, boolean edit) {
        manageLabel.setText(edit ? R.string.download_manage_done : R.string.download_manage);
        selectAllLabel.setVisibility(edit ? View.VISIBLE : View.GONE);
        if (manageListener != null) {
            if (edit) {
                manageListener.onManageClicked();
            } else {
                manageListener.onCancelClicked();
            }
        }
        Animator animator;
        if (edit) {
            selectAllBox.setVisibility(View.VISIBLE);
            animator = ObjectAnimator.ofFloat(selectAllBox, "alpha", 0f, 1f);
        } else {
            animator = ObjectAnimator.ofFloat(selectAllBox, "alpha", 1f, 0f);
            animator.addListener(new ManageHideAnimatorListener(this));
        }
        animator.setDuration(200);
        animator.start();
    }

    final void updateActionText(Context context, boolean selected) {
        selectAllLabel.setText(selected ? R.string.public_cancel_select_all : R.string.public_select_all);
        if (manageListener != null) {
            manageListener.onSelectAllClicked(selected);
        }
    }

    public boolean isAllChecked() {
        return selectAllBox.isChecked();
    }

    /** Whether edit mode is on. */
    public boolean isAllSelected() {
        return allSelected;
    }

    /** Flips edit mode, as the manage button does, without telling the listener. */
    public void toggleSelectAll() {
        allSelected = !allSelected;
        animateEditMode(getContext(), allSelected);
    }

    public void clearSelection() {
        selectAllBox.setState(ThreeStateCheckBox.STATE_UNCHECKED);
    }

    public void setCheckedAll(boolean checked) {
        selectAllBox.setState(checked ? ThreeStateCheckBox.STATE_CHECKED : ThreeStateCheckBox.STATE_UNCHECKED);
    }

    public void setChapterInfo(int count, String size, int reqType) {
        infoView.setText(getResources().getString(R.string.download_chapter_info, count, size));
    }
}
