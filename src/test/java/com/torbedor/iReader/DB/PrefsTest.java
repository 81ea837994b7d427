package com.torbedor.iReader.DB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torbedor.iReader.app.LoginStateStore;
import com.torbedor.iReader.app.UserCacheCleaner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrefsTest {

    @Test
    public void preferencesKeepWhatWasSet() {
        SPHelper.getInstance().setInt("runs", 3);
        SPHelperTemp.getInstance().seFloat("zoom", 1.5f);
        assertEquals(3, SPHelper.getInstance().getInt("runs", 0));
        assertEquals(1.5f, SPHelperTemp.getInstance().getFloat("zoom", 0f), 0f);
        assertTrue(SPHelper.getInstance().isIdeaSwitchOn());
        LoginStateStore.save(1, "{}");
        assertTrue(LoginStateStore.has(1));
        LoginStateStore.clear(1);
        assertFalse(LoginStateStore.has(1));
    }

    @Test
    public void stalePageIsFoundByItsBaseAddress() {
        String base = UserCacheCleaner.toBaseUrl("http://h/page?bid=1&p1=x");
        assertTrue(UserCacheCleaner.contains(base));
        assertEquals("http://h/page?bid=1&p1=x", UserCacheCleaner.get(base));
        UserCacheCleaner.remove(base);
        assertFalse(UserCacheCleaner.contains(base));
    }
}
