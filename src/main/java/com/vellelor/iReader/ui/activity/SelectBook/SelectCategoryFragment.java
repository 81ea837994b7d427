/*
 * Shows five category cards and records the choice as CATEGORY_* bits in selectedMask, toggled by
 * tapping either a card or its checkbox. The select button stays enabled only while at least one
 * bit is set. Pressing it, unless it is a quick repeat click, fades the scroll view out and passes
 * the end of that animation to CategoryAnimEndListener. The owning activity registers an
 * OnSelectionChangedListener and reads getSelectedMask when it uploads the choice.
 */
package com.vellelor.iReader.ui.activity.SelectBook;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.tools.Util;

public class SelectCategoryFragment extends Fragment implements
        View.OnClickListener {
    /**
     * Each category owns one bit, so 0b01001 means boy and cartoon. The values must stay distinct
     * powers of two for the XOR toggle and the & tests to work.
     */
    public static final int CATEGORY_BOY = 1;
    public static final int CATEGORY_GIRL = 1 << 1;
    public static final int CATEGORY_PUBLISH = 1 << 2;
    public static final int CATEGORY_CARTOON = 1 << 3;
    public static final int CATEGORY_MEDIA = 1 << 4;
    /**
     * Length in milliseconds of the exit fade.
     */
    private static final long ANIMATION_DURATION = 300;

    private ScrollView scrollView;
    private Button selectButton;

    boolean supportsAnimation = false;
    OnSelectionChangedListener selectionListener;

    // category
    private ViewGroup boyLayout;
    private ViewGroup girlLayout;
    private ViewGroup publishLayout;
    private ViewGroup cartoonLayout;
    private ViewGroup mediaLayout;
    private LinearLayout contentLayout;

    private String boyTitle;
    private String girlTitle;
    private String publishTitle;
    private String cartoonTitle;
    private String mediaTitle;

    private String boyContent;
    private String girlContent;
    private String publishContent;
    private String cartoonContent;
    private String mediaContent;

    /**
     * Bits of the selected categories, ranging from 0 to 31. It is reset to 0 each time
     * setupCategories runs.
     */
    int selectedMask;

    public interface OnSelectionChangedListener {
        void onSelectionChanged(int selectedMask);
    }

    public void setSelectionListener(OnSelectionChangedListener listener) {
        this.selectionListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.splash_fragment_select_category, container, false);
        initViews(view, inflater);
        return view;
    }

    @SuppressLint("InflateParams")
    private void initViews(View view, LayoutInflater inflater) {
        scrollView = (ScrollView) view.findViewById(R.id.select_category_scroll);

        // Inflated with a null parent, hence the lint suppression. removeAllViews comes first
        // because a ScrollView accepts only one direct child.
        contentLayout = (LinearLayout) inflater.inflate(R.layout.fragment_splash_girl_layout,
                null);

        scrollView.removeAllViews();
        scrollView.addView(contentLayout);

        boyLayout = (ViewGroup) contentLayout.findViewById(R.id.layout_category_boy);
        girlLayout = (ViewGroup) contentLayout.findViewById(R.id.layout_category_girl);
        publishLayout = (ViewGroup) contentLayout.findViewById(R.id.layout_category_publish);
        cartoonLayout = (ViewGroup) contentLayout.findViewById(R.id.layout_category_cartoon);
        mediaLayout = (ViewGroup) contentLayout.findViewById(R.id.layout_category_media);

        selectButton = (Button) view.findViewById(R.id.btn_select);

        setupCategories();
    }

    // 初始化分类
    private void setupCategories() {
        boyTitle = getResources().getString(R.string.splash_category_text_boy);
        girlTitle = getResources().getString(R.string.splash_category_text_girl);
        publishTitle = getResources().getString(R.string.splash_category_text_publish);
        cartoonTitle = getResources().getString(R.string.splash_category_text_cartoon);
        mediaTitle = getResources().getString(R.string.splash_category_text_media);

        boyContent = getResources().getString(R.string.splash_category_text_content_boy);
        girlContent = getResources().getString(R.string.splash_category_text_content_girl);
        publishContent = getResources().getString(R.string.splash_category_text_content_publish);
        cartoonContent = getResources().getString(R.string.splash_category_text_content_cartoon);
        mediaContent = getResources().getString(R.string.splash_category_text_content_media);

        selectedMask = 0;
        bindCategory(boyLayout, boyTitle, boyContent, CATEGORY_BOY);
        bindCategory(girlLayout, girlTitle, girlContent, CATEGORY_GIRL);
        bindCategory(publishLayout, publishTitle, publishContent, CATEGORY_PUBLISH);
        bindCategory(cartoonLayout, cartoonTitle, cartoonContent, CATEGORY_CARTOON);
        bindCategory(mediaLayout, mediaTitle, mediaContent, CATEGORY_MEDIA);

        // Starts disabled because nothing is selected yet.
        selectButton.setEnabled(selectedMask > 0);
        selectButton.setOnClickListener(this);
		boyLayout.setOnClickListener(this);
		girlLayout.setOnClickListener(this);
		publishLayout.setOnClickListener(this);
		cartoonLayout.setOnClickListener(this);
		mediaLayout.setOnClickListener(this);

        if (android.os.Build.VERSION.SDK_INT >= 16)
            supportsAnimation = true;
    }

    /**
     * Plays a fade together with a translation on aniView, both for the same duration under one
     * shared interpolator. X moves from fromYRadio, relative to the parent, to toYRadio, and Y
     * moves from fromXScale to toXScale, relative to self. With no listener given,
     * FragmentAnimLayerListener is attached for aniView.
     */
    public void startSlideFade(View aniView, long duration, float fromYScale,
                               float toYScale, float fromXRadio, float toXRadio, float fromYRadio,
                               float toYRadio, float fromXScale, float toXScale, float fromAlpha,
                               float toAlpha, Interpolator interpolator,
                               Animation.AnimationListener listener) {
        AnimationSet animSet = new AnimationSet(true);
        animSet.setInterpolator(interpolator);
        AlphaAnimation aa = new AlphaAnimation(fromAlpha, toAlpha);

        TranslateAnimation mTranslateAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT, fromYRadio, TranslateAnimation.RELATIVE_TO_SELF, toYRadio, TranslateAnimation.RELATIVE_TO_SELF, fromXScale, TranslateAnimation.RELATIVE_TO_SELF, toXScale);
        aa.setDuration(duration);
        mTranslateAnimation.setDuration(duration);

        animSet.addAnimation(aa);
        animSet.addAnimation(mTranslateAnimation);
        if (listener != null)
            animSet.setAnimationListener(listener);
        else
            animSet.setAnimationListener(new FragmentAnimLayerListener(this, aniView));
        aniView.startAnimation(animSet);
    }

    @Override
    public void onClick(View view) {
        // Card taps toggle their bit. A quick repeat press of the select button returns early,
        // skipping both the exit animation and the button refresh.
        switch (view.getId()) {
            case R.id.layout_category_boy:
                toggleCategory(boyLayout, CATEGORY_BOY);
                break;
            case R.id.layout_category_girl:
                toggleCategory(girlLayout, CATEGORY_GIRL);
                break;
            case R.id.layout_category_publish:
                toggleCategory(publishLayout, CATEGORY_PUBLISH);
                break;
            case R.id.layout_category_cartoon:
                toggleCategory(cartoonLayout, CATEGORY_CARTOON);
                break;
            case R.id.layout_category_media:
                toggleCategory(mediaLayout, CATEGORY_MEDIA);
                break;
            case R.id.btn_select:
                if (!Util.inQuickClick()) {
                    playExitAnimation();
                    break;
                }
                return;
        }
        selectButton.setEnabled(selectedMask > 0);
    }

    private void bindCategory(ViewGroup view, String title, String content, int category) {
        TextView titleTextView = (TextView) view.findViewById(R.id.splash_category_title);
        TextView contentTextView = (TextView) view.findViewById(R.id.splash_category_content);
        ImageView iconImageView = (ImageView) view.findViewById(R.id.splash_category_icon);
        AppCompatCheckBox checkBox = (AppCompatCheckBox) view.findViewById(R.id.splash_category_checkbox);
        // Taps on the checkbox itself reach toggleCategory through CategoryClickListener, while
        // taps on the card reach it through onClick.
        checkBox.setOnClickListener(new CategoryClickListener(view, category));
        titleTextView.setText(title);
        contentTextView.setText(content);

        switch (category) {
            case CATEGORY_BOY:
                iconImageView.setImageResource(R.drawable.splash_category_boy);
                break;
            case CATEGORY_GIRL:
                iconImageView.setImageResource(R.drawable.splash_category_girl);
                break;
            case CATEGORY_PUBLISH:
                iconImageView.setImageResource(R.drawable.splash_category_public);
                break;
            case CATEGORY_CARTOON:
                iconImageView.setImageResource(R.drawable.splash_category_cartoon);
                break;
            case CATEGORY_MEDIA:
                iconImageView.setImageResource(R.drawable.splash_category_media);
                break;
        }
        // Marks the card selected from the mask. After the reset in setupCategories this is false
        // for every card.
        view.setSelected((selectedMask & category) == category);
    }

    /**
     * Pairs one card with its bit, so a checkbox click toggles that category and refreshes the
     * select button.
     */
    private class CategoryClickListener implements View.OnClickListener {
        private int category;
        private ViewGroup view;

        CategoryClickListener(ViewGroup view, int category) {
            this.view = view;
            this.category = category;
        }

        @Override
        public void onClick(View v) {
            toggleCategory(view, category);
            selectButton.setEnabled(selectedMask > 0);
        }
    }

    /**
     * Fades v from half to full opacity over 222 ms.
     */
    public void fadeIn(View v) {
        AlphaAnimation animation = new AlphaAnimation(0.5f, 1.0f);
        animation.setDuration(222);
        v.startAnimation(animation);
    }

    /**
     * XOR flips only the given bit: mask 0b00011 toggled with CATEGORY_GIRL becomes 0b00001. The
     * checkbox is then set from the mask, overriding the state its own click gave it, so box and
     * mask agree.
     */
    public void toggleCategory(ViewGroup view, int category) {
        AppCompatCheckBox checkBox = (AppCompatCheckBox) view.findViewById(R.id.splash_category_checkbox);
        selectedMask = selectedMask ^ category;
		checkBox.setChecked((selectedMask & category) == category);
        selectButton.setEnabled(selectedMask > 0);
    }

    /**
     * Counts set bits by clearing the lowest one on each pass. For example, 0b10110 becomes
     * 0b10100, then 0b10000, then 0, for a count of 3. Zero or a negative n returns 0.
     */
    private int countBits(int n) {
        int count = 0;
        while (n > 0) {
            n &= (n - 1);
            count++;
        }
        return count;
    }

    public int getSelectedMask() {
        return selectedMask;
    }

    private void playExitAnimation() {
        LinearInterpolator interpolator = new LinearInterpolator();
        // With all translation offsets 0 and alpha going from 1 to 0, this is a plain 300 ms
        // linear fade of the scroll view. CategoryAnimEndListener receives the animation events.
        startSlideFade(scrollView, ANIMATION_DURATION, 0.0f, 0.0f, 0.5f, 0.5f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, interpolator, new CategoryAnimEndListener(this));
    }

}
