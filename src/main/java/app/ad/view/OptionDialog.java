/*
 * Shows a plain dialog with an optional title line, an optional message and a row of equal-width
 * text buttons, all built in code inside a 280dp-wide root layout. The constructor prepares the
 * window and the root layout. Callers then set the title, message, buttons and click listener, and
 * show builds the child views from those stored values. A button press reports that button's id to
 * the DialogInterface listener. Window size, gravity and animation are applied only when show is
 * called on a dialog that is not already visible.
 */
package app.ad.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.SystemUtils;

public class OptionDialog extends Dialog {
    protected Context context;

    protected String titleText;
    protected String messageText;
    protected String[] buttonTexts;
    protected int[] buttonIds;
    private int width;
    private int height;

    protected LinearLayout rootLayout;
    protected LinearLayout titleLayout;
    protected LinearLayout messageLayout;
    protected LinearLayout buttonLayout;

    protected TextView titleView;
    protected TextView messageView;

    /**
     * These stay false until setTitle or setMessage gets non-empty text; while false, buildViews
     * hides the matching section.
     */
    protected boolean titleVisible;
    protected boolean messageVisible;

    /**
     * Set to CENTER in initialize. show uses it for the window gravity and, when no width is set,
     * to choose wrap-content width for CENTER and full width otherwise.
     */
    protected int gravity;
    /**
     * Zero keeps the window's existing animations.
     */
    protected int animationStyle;

    DialogInterface.OnClickListener clickListener;

    public OptionDialog(Context context) {
        super(context);
        initialize(context);
    }

    public OptionDialog(Context context, int theme) {
        super(context, theme);
        initialize(context);
    }


    /**
     * Runs from both constructors. The no-title feature is requested before addContentView,
     * because Android requires window features to be requested before content is added.
     */
    protected void initialize(Context context){
        gravity = Gravity.CENTER;


        this.context = context;
        try {
            setCanceledOnTouchOutside(true);
        } catch (Exception e) {
        }
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootLayout = new LinearLayout(context);
        LinearLayout.LayoutParams lpa = new LinearLayout.LayoutParams(SystemUtils.dipToPx(context, 280), ViewGroup.LayoutParams.WRAP_CONTENT);
        this.addContentView(rootLayout, lpa);

    }


    /**
     * Creates fresh title, message and button views from the stored fields and adds them to
     * rootLayout, which show empties first. Button texts are paired with ids up to the shorter
     * array, and a button with empty text is skipped: ids {1, 2, 3} with texts {"OK", ""} give one
     * OK button tagged 1.
     */
    @SuppressLint("RtlHardcoded")
    protected void buildViews(Context context) {

        titleLayout = new LinearLayout(context);
        buttonLayout = new LinearLayout(context);
        messageLayout = new LinearLayout(context);

        titleView = new TextView(context);
        messageView = new TextView(context);

        LinearLayout.LayoutParams lp;
        lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp2.gravity = Gravity.CENTER;
        lp3.gravity = Gravity.CENTER;

        rootLayout.setOrientation(LinearLayout.VERTICAL);
        titleLayout.setOrientation(LinearLayout.VERTICAL);
        messageLayout.setOrientation(LinearLayout.VERTICAL);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);

        //title
        LinearLayout.LayoutParams titleLp = lp;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat on, the title gets its own copy of the params, so the gravity and margin
            // set below stay on this view.
            titleLp = new LinearLayout.LayoutParams(lp);
        }
        titleLp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        titleLp.leftMargin = SystemUtils.dipToPx(context, 10);
        titleView.setLayoutParams(titleLp);
        titleView.setPadding(0, SystemUtils.dipToPx(context, 8), 0, SystemUtils.dipToPx(context, 8));
        titleView.setSingleLine();
        titleView.setTextColor(0xffe8554d);
        titleView.setTextSize(16);
        titleView.setText(TextUtils.isEmpty(titleText) ? "" : titleText);

        //message
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            lp2 = new LinearLayout.LayoutParams(lp);
        } else {
            lp2 = lp;
        }
        lp2.gravity = Gravity.CENTER;
        lp2.leftMargin = SystemUtils.dipToPx(context, 20);
        lp2.rightMargin = lp2.leftMargin;
        messageView.setLayoutParams(lp2);
        messageView.setPadding(0, SystemUtils.dipToPx(context, 10), 0, SystemUtils.dipToPx(context, 10));
        messageView.setTextColor(0xff333333);
        messageView.setTextSize(16);
        messageView.setText(TextUtils.isEmpty(messageText) ? "" : messageText);
        //button
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            lp3 = new LinearLayout.LayoutParams(lp);
        } else {
            lp3 = lp;
        }
        lp3.gravity = Gravity.CENTER;
        // Weight 1 on every button splits the row width equally among them.
        lp3.weight = 1;
        lp3.leftMargin = SystemUtils.dipToPx(context, 10);
        lp3.rightMargin = lp3.leftMargin;
        if (null != buttonIds && buttonTexts != null) {
            for (int i = 0; i < buttonIds.length && i < buttonTexts.length; i++) {
                if (!TextUtils.isEmpty(buttonTexts[i])) {
                    TextView buttonItem = new TextView(context);
                    buttonItem.setLayoutParams(lp3);
                    buttonItem.setText(buttonTexts[i]);
                    buttonItem.setGravity(Gravity.CENTER);
                    buttonItem.setPadding(0, SystemUtils.dipToPx(context, 10), 0, SystemUtils.dipToPx(context, 10));
                    // The id is kept as the view tag so the shared click listener can recover it.
                    buttonItem.setTag(buttonIds[i]);
                    buttonItem.setTextColor(0xff333333);
                    if (buttonClickListener != null) {
                        buttonItem.setOnClickListener(buttonClickListener);
                    }
                    buttonLayout.addView(buttonItem);
                }
            }

        }

        titleLayout.addView(titleView);
        messageLayout.addView(messageView);

        rootLayout.addView(titleLayout);
        rootLayout.addView(messageLayout);
        rootLayout.addView(buttonLayout);

        rootLayout.setBackgroundColor(0xffFFFFFF);

        if (!titleVisible) {
            titleLayout.setVisibility(View.GONE);
        }

        if (!messageVisible) {
            messageLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Takes effect on the next show, because buttons are only built there.
     */
    public void setButtons(int[] buttonIds, String[] buttonTexts) {
        this.buttonIds = buttonIds;
        this.buttonTexts = buttonTexts;
    }

    @Override
    public void show() {
        // Runs on every call, so earlier child views are cleared from rootLayout before rebuilding.
        rootLayout.removeAllViews();
        buildViews(context);

        // Calling show on a visible dialog only rebuilds its content; size, gravity and animation
        // stay as first applied.
        if (!isShowing()) {
            WindowManager.LayoutParams lpp = this.getWindow().getAttributes();
            // A zero width falls back to the gravity rule, and a zero height falls back to
            // wrap-content.
            if (width != 0) {
                lpp.width = width;
            } else {
                lpp.width = gravity == Gravity.CENTER ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
            }
            if (height != 0) {
                lpp.height = height;
            } else {
                lpp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            lpp.gravity = gravity;
            this.getWindow().setAttributes(lpp);

            try {
                if (0 != animationStyle) {
                    this.getWindow().setWindowAnimations(animationStyle);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        super.show();
    }


    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Empty or null titles are ignored, so they never hide a title set earlier; the window
        // title is still passed to Dialog.
        if (!TextUtils.isEmpty(title)) {
            this.titleText = (String) title;
            this.titleVisible = true;
            // Before the first show these views are null, and the stored text is applied when
            // buildViews runs.
            if (titleLayout != null) {
                titleLayout.setVisibility(View.VISIBLE);
            }


            if (titleView != null) {
                titleView.setText(title);
            }
        }

    }

    public void setMessage(String message) {
        // Follows the same rules as setTitle: empty text is ignored, and the stored text is used
        // by the next build.
        if (!TextUtils.isEmpty(message)) {
            this.messageText = message;
            this.messageVisible = true;
            if (messageLayout != null) {
                messageLayout.setVisibility(View.VISIBLE);
            }
            if (messageView != null) {
                messageView.setText(message);
            }
        }
    }


    private View.OnClickListener buttonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (clickListener != null && v.getTag() != null) {
                // The tag holds the Integer id set in buildViews, and it is turned back into an
                // int through its string form.
                clickListener.onClick(OptionDialog.this, Integer.parseInt(v.getTag() + ""));
            }
        }
    };

    public void setClickListener(DialogInterface.OnClickListener dl) {
        this.clickListener = dl;
    }

}
