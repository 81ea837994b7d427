package com.torbedor.iReader.setting.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import localserver.LocalServer;

/** Settings: a switch row shows its label beside the switch. */
@RunWith(RobolectricTestRunner.class)
public class SettingSwitchLabelTest {

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void nightModeSwitchRowShowsItsLabel() {
        LocalServer.start();
        APP.initAPPData();
        // The settings home, as the Me tab's settings row opens it, on a phone-sized screen.
        ActivityMySetting home = Robolectric.buildActivity(ActivityMySetting.class).setup().get();
        ShadowLooper.idleMainLooper();
        View root = home.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        TextView label = findText(root, "Night mode");
        assertNotNull(label);
        assertTrue("label width " + label.getWidth(), label.getWidth() > 100);
    }
}
