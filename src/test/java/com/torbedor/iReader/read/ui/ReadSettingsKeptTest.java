package com.torbedor.iReader.read.ui;

import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.fileDownload.UI.ActivityAllFont;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.Config_Read;
import com.vellelor.xincao.xdxssq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.torbedor.iReader.read.ui.BookBrowserTxtTest.find;
import static com.torbedor.iReader.read.ui.BookBrowserTxtTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job "reader settings" through the reader's settings window: page-turn mode and brightness
 * change, show, and are kept; "more fonts" opens the font list; the rest
 * reminder comes up after its interval.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadSettingsKeptTest {

    private static View text(View v, String s) {
        if (v instanceof TextView && s.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = text(((ViewGroup) v).getChildAt(i), s);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void settingsShowAndAreKept() throws Exception {
        APP.initAPPData();
        ConfigMgr.getInstance().getReadConfig().changeRestMindTimeTo(1); // as the settings screen keeps it
        File txt = new File(RuntimeEnvironment.getApplication().getFilesDir(), "settings.txt");
        FileOutputStream out = new FileOutputStream(txt);
        for (int i = 1; i <= 300; i++) out.write(("Line " + i + " of plain text.\n").getBytes("UTF-8"));
        out.close();
        ActivityController<?>[] c = new ActivityController<?>[1];
        BookBrowserFragment reader = open(txt, c);
        Config_Read config = ConfigMgr.getInstance().getReadConfig();
        reader.toggleMenu();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View root = c[0].get().getWindow().getDecorView();
        find(root, 1, 0).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        View scroll = text(root, c[0].get().getString(R.string.read_type_effect_scroll));
        scroll.performClick();
        assertEquals(2, config.mBookEffectMode);
        assertTrue(scroll.isSelected());

        find(root, null, R.id.read_style_light_ll).performClick(); // off "follow the system"
        assertTrue(!config.mEnableAutoBrightness);
        float bright = config.mBrightness;
        ((com.torbedor.iReader.View.box.Line_SeekBar) find(root, null, R.id.read_bright_adjust_group_id)).getRightView().performClick();
        assertTrue(config.mBrightness > bright);
        assertEquals(config.mBrightness, c[0].get().getWindow().getAttributes().screenBrightness, 0.001f);

        find(root, null, R.id.goto_font_textview).performClick();
        assertEquals(ActivityAllFont.class.getName(), Shadows.shadowOf(c[0].get()).getNextStartedActivity().getComponent().getClassName());

        // The rest reminder's interval (one minute) passes while reading.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertEquals(Activity_RestMinder.class.getName(), Shadows.shadowOf(c[0].get()).getNextStartedActivity().getComponent().getClassName());

        c[0].pause().stop().destroy();
        Config_Read kept = Config_Read.load();
        assertEquals(2, kept.mBookEffectMode);
        assertEquals(config.mBrightness, kept.mBrightness, 0.001f);
        assertTrue(!kept.mEnableAutoBrightness);
    }

    /** The settings window's screen button turns the reader to landscape and, turned, back again. */
    @Test
    public void screenButtonTurnsAndTurnsBack() throws Exception {
        APP.initAPPData();
        ConfigMgr.getInstance().getReadConfig().changeScreenDirctionTo(0); // portrait, as on a first start
        ActivityController<?>[] c = new ActivityController<?>[1];
        BookBrowserFragment reader = open(BookBrowserTxtTest.plainBook("turns.txt"), c);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, c[0].get().getRequestedOrientation());
        reader.toggleMenu();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View root = c[0].get().getWindow().getDecorView();
        find(root, 1, 0).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ((View) text(root, c[0].get().getString(R.string.dialog_menu_read_screen_H)).getParent()).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, ConfigMgr.getInstance().getReadConfig().mScreenDirection);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, c[0].get().getRequestedOrientation());

        // The screen turns, so the activity is made again and the reader comes back in it.
        RuntimeEnvironment.setQualifiers("+land");
        c[0].recreate();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        List<Fragment> fragments = ((FragmentActivity) c[0].get()).getSupportFragmentManager().getFragments();
        assertEquals(1, fragments.size());
        reader = (BookBrowserFragment) fragments.get(0);
        ((ShadowSurfaceView) Shadow.extract(reader.bookView)).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, 1280, 720);
        for (int i = 0; i < 100 && !reader.bookOpened; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, c[0].get().getRequestedOrientation());
        reader.toggleMenu();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        root = c[0].get().getWindow().getDecorView();
        find(root, 1, 0).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ((View) text(root, c[0].get().getString(R.string.dialog_menu_read_screen_V)).getParent()).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, ConfigMgr.getInstance().getReadConfig().mScreenDirection);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, c[0].get().getRequestedOrientation());
        c[0].pause().stop().destroy();
    }
}
