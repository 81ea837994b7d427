package com.torbedor.iReader.ui.fragment.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentHostCallback;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The stack of fragments an activity shows over each other. The first fragment usually lives in
 * a layout of the activity (startFragment(fragment, parent)); it is attached by hand, the way
 * MainTabFragment attaches its tabs, because such a fragment may return its container as its
 * view. The next ones cover it inside a FragmentViewContainer laid over the activity content,
 * which gives them swipe back; they are attached through the activity's support FragmentManager.
 */
public class CoverFragmentManager implements OnCoverFragmentSateChange, IFragmentNotify {
    private final Activity activity;
    private final ArrayList<BaseFragment> fragments = new ArrayList<>();
    /**
     * Fragments attached by hand, with the layout they were shown in; the activity's lifecycle
     * reaches them through this manager.
     */
    private final LinkedHashMap<BaseFragment, ViewGroup> handAttached = new LinkedHashMap<>();
    private FragmentViewContainer container;
    private boolean animating;
    private boolean gestureEnabled = true;
    private boolean statusBarCover;

    public CoverFragmentManager(Activity activity) {
        this.activity = activity;
    }

    public Context getContext() {
        return activity;
    }

    private FragmentManager fragmentManager() {
        return ((FragmentActivity) activity).getSupportFragmentManager();
    }

    private FragmentViewContainer coverContainer() {
        if (container == null) {
            container = new FragmentViewContainer(activity);
            container.setId(View.generateViewId());
            container.setCoverStateListener(this);
            container.attachToActivity(activity);
            container.setSwipeEnabled(gestureEnabled);
        }
        return container;
    }

    public void startFragment(BaseFragment fragment) {
        startFragment(fragment, (ViewGroup) null);
    }

    public void startFragment(BaseFragment fragment, Bundle arguments) {
        if (arguments != null) {
            fragment.setArguments(arguments);
        }
        startFragment(fragment, (ViewGroup) null);
    }

    /** The fragment fills the activity's content. */
    public void startFragment(BaseFragment fragment, Activity host) {
        startFragment(fragment, (ViewGroup) host.findViewById(android.R.id.content));
    }

    /** Shows fragment inside parent, or over the stack when parent is null. */
    public void startFragment(BaseFragment fragment, ViewGroup parent) {
        if (fragment == null || activity.isFinishing()) {
            return;
        }
        BaseFragment covered = getTopFragment();
        fragment.setCoverFragmentManager(this);
        fragments.add(fragment);
        // The covered fragment pauses; finishFragment resumes it when it is on top again.
        if (covered != null) {
            covered.onPause();
        }
        if (parent != null) {
            attachByHand(fragment, parent);
            return;
        }
        ViewGroup target = coverContainer();
        fragmentManager().beginTransaction().add(target.getId(), fragment).commitNowAllowingStateLoss();
    }

    private void attachByHand(BaseFragment fragment, ViewGroup parent) {
        Util.setField(fragment, "mHost", new Host(activity));
        fragment.onAttach(activity);
        fragment.onCreate(null);
        View view = fragment.onCreateView(fragment.getLayoutInflater(), parent, null);
        if (view != null && view.getParent() == null) {
            parent.addView(view);
        }
        Util.setField(fragment, "mView", view);
        fragment.onViewCreated(view, null);
        fragment.onActivityCreated(null);
        fragment.onStart();
        fragment.onResume();
        handAttached.put(fragment, parent);
    }

    private void detachByHand(BaseFragment fragment) {
        ViewGroup parent = handAttached.remove(fragment);
        fragment.onPause();
        fragment.onStop();
        View view = fragment.getView();
        // A fragment that showed its container itself leaves the layout in place.
        if (view != null && view != parent && view.getParent() == parent) {
            parent.removeView(view);
        }
        fragment.onDestroyView();
        fragment.onDestroy();
        fragment.onDetach();
    }

    /** The activity resumed: the fragment attached by hand on top resumes too; a covered one stays paused. */
    public void onResume() {
        for (BaseFragment fragment : new ArrayList<>(handAttached.keySet())) {
            if (fragment == getTopFragment()) {
                fragment.onResume();
            }
        }
    }

    public void onPause() {
        for (BaseFragment fragment : new ArrayList<>(handAttached.keySet())) {
            if (fragment == getTopFragment()) {
                fragment.onPause();
            }
        }
    }

    /** The activity started again after a stop: so do the fragments attached by hand. */
    public void onStart() {
        for (BaseFragment fragment : new ArrayList<>(handAttached.keySet())) {
            fragment.onStart();
        }
    }

    public void onStop() {
        for (BaseFragment fragment : new ArrayList<>(handAttached.keySet())) {
            fragment.onStop();
        }
    }

    /** For fragments attached by hand startActivityForResult starts from the activity, so their results reach them from here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (BaseFragment fragment : new ArrayList<>(handAttached.keySet())) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onDestroy() {
        for (BaseFragment fragment : new ArrayList<>(handAttached.keySet())) {
            fragments.remove(fragment);
            detachByHand(fragment);
        }
    }

    /** The fragment below gets onFragmentResult(requestCode, ...) when this one finishes. */
    public void startFragmentForResult(BaseFragment fragment, int requestCode) {
        fragment.setRequestCode(requestCode);
        startFragment(fragment);
    }

    public void startDyncFragmentForResult(BaseFragment fragment, int requestCode) {
        startFragmentForResult(fragment, requestCode);
    }

    /** Starts fragment over current, the fragment that takes the result. */
    public void startDyncFragmentForResult(BaseFragment current, BaseFragment fragment, int requestCode) {
        startFragmentForResult(fragment, requestCode);
    }

    public void startActivityForResult(BaseFragment fragment, Intent intent, int requestCode) {
        if (fragment != null && !handAttached.containsKey(fragment) && fragment.isAdded()) {
            ((FragmentActivity) activity).startActivityFromFragment(fragment, intent, requestCode);
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    public boolean finishFragment(BaseFragment fragment) {
        int index = fragments.indexOf(fragment);
        if (index < 0) {
            return false;
        }
        fragments.remove(index);
        if (handAttached.containsKey(fragment)) {
            detachByHand(fragment);
        } else if (fragment.isAdded()) {
            fragmentManager().beginTransaction().remove(fragment).commitNowAllowingStateLoss();
        }
        BaseFragment below = index > 0 && index <= fragments.size() ? fragments.get(index - 1) : null;
        if (below != null && fragment.getRequestCode() != 0) {
            below.onFragmentResult(fragment.getRequestCode(), fragment.getResultCode(), fragment.getResultData());
        }
        if (below != null && index == fragments.size()) {
            below.onResume();
        }
        return true;
    }

    /** Plays the fragment's exit animation, if it has one, then finishes it. */
    public boolean finishFragmentWithAnimation(BaseFragment fragment) {
        if (!fragments.contains(fragment)) {
            return false;
        }
        int anim = fragment.onCreateAnimation(false);
        View view = fragment.getView();
        if (anim == 0 || view == null) {
            return finishFragment(fragment);
        }
        Animation animation = AnimationUtils.loadAnimation(activity, anim);
        animation.setAnimationListener(new FinishOnAnimationEnd(this, fragment));
        view.startAnimation(animation);
        return true;
    }

    public void replaceFragment(BaseFragment oldFragment, BaseFragment newFragment) {
        int index = fragments.indexOf(oldFragment);
        if (index >= 0 && handAttached.containsKey(oldFragment)) {
            ViewGroup layout = handAttached.get(oldFragment);
            detachByHand(oldFragment);
            newFragment.setCoverFragmentManager(this);
            fragments.set(index, newFragment);
            attachByHand(newFragment, layout);
            return;
        }
        View oldView = oldFragment.getView();
        ViewGroup parent = oldView != null && oldView.getParent() instanceof ViewGroup ? (ViewGroup) oldView.getParent() : null;
        if (index < 0 || parent == null) {
            startFragment(newFragment);
            return;
        }
        if (parent.getId() == View.NO_ID) {
            parent.setId(View.generateViewId());
        }
        newFragment.setCoverFragmentManager(this);
        fragments.set(index, newFragment);
        fragmentManager().beginTransaction().remove(oldFragment).add(parent.getId(), newFragment).commitNowAllowingStateLoss();
    }

    /** Closes every fragment above the first one. */
    public void clearTop() {
        while (fragments.size() > 1) {
            finishFragment(fragments.get(fragments.size() - 1));
        }
    }

    @Override
    public void onReceive(int notify) {
        if (notify == TITLE_ICON_PRESS_POP_TO_BOOKSHELF) {
            clearTop();
        }
    }

    /** The top fragment handles back first; otherwise a covering fragment closes. */
    public boolean onBackPress() {
        BaseFragment top = getTopFragment();
        if (top == null) {
            return false;
        }
        if (top.onBackPress()) {
            return true;
        }
        if (fragments.size() > 1) {
            top.finish();
            return true;
        }
        return false;
    }

    @Override
    public BaseFragment getTopFragment() {
        return fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
    }

    public BaseFragment getFragmentByIndex(int index) {
        return index >= 0 && index < fragments.size() ? fragments.get(index) : null;
    }

    public int indexOfFragment(BaseFragment fragment) {
        return fragments.indexOf(fragment);
    }

    @Override
    public int getFragmentCount() {
        return fragments.size();
    }

    /** True when a fragment covers the first one. */
    public boolean isCoverViewShow() {
        return fragments.size() > 1;
    }

    public boolean isEnableAddLayer() {
        return !activity.isFinishing();
    }

    public void setGuestEnable(boolean enable) {
        setGuestureEnable(enable);
    }

    public void setGuestureEnable(boolean enable) {
        gestureEnabled = enable;
        if (container != null) {
            container.setSwipeEnabled(enable);
        }
    }

    public void setStatusBarMode(boolean cover) {
        statusBarCover = cover;
    }

    @Override
    public boolean isContainTopFragment() {
        BaseFragment top = getTopFragment();
        return container != null && top != null && top.getView() != null && top.getView().getParent() == container;
    }

    @Override
    public void setAnimating(boolean animating) {
        this.animating = animating;
    }

    @Override
    public void onDestroy(View view) {
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i).getView() == view) {
                finishFragment(fragments.get(i));
                return;
            }
        }
    }

    @Override
    public void onDestroy(int index) {
        if (index >= 0 && index < fragments.size()) {
            finishFragment(fragments.get(index));
        }
    }

    @Override
    public View getFragmentView(int index) {
        BaseFragment fragment = getFragmentByIndex(index);
        return fragment == null ? null : fragment.getView();
    }

    /** The views stay in their containers while their fragments are kept. */
    @Override
    public boolean isContainerNull() {
        return false;
    }

    @Override
    public BaseFragment getFragmentByLastIndex(int index) {
        return getFragmentByIndex(index);
    }

    /** Host of the fragments attached by hand; it exposes no host object. */
    static final class Host extends FragmentHostCallback<Object> {
        Host(Activity activity) {
            super(activity, new Handler(), 0);
        }

        @Override
        public Object onGetHost() {
            return null;
        }
    }

    static final class FinishOnAnimationEnd implements Animation.AnimationListener {
        final CoverFragmentManager manager;
        final BaseFragment fragment;

        FinishOnAnimationEnd(CoverFragmentManager manager, BaseFragment fragment) {
            this.manager = manager;
            this.fragment = fragment;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            manager.finishFragment(fragment);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
