package com.torbedor.iReader.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class PathUrlTest {

    @BeforeClass
    public static void startServer() {
        LocalServer.start();
    }

    @Test
    public void chapterFileNameGivesBackBothIds() {
        String path = PATH.getChapPathName(1234, 56);
        assertTrue(PATH.isChapPathName(path));
        assertEquals(1234, PATH.getBookIDByChapPathName(path));
        assertEquals(56, PATH.getChapIDByChapPathName(path));
        assertFalse(PATH.isChapPathName(PATH.getBookDir() + "a_b.zyc"));
        assertEquals(-1, PATH.getBookIDByChapPathName(PATH.getCoverPathName("x")));
    }

    @Test
    public void endpointsUseTheConfiguredServer() {
        assertTrue(URL.URL_COVER_DOWNLOAD, URL.URL_COVER_DOWNLOAD.startsWith(System.getProperty(URL.SERVER_URL_PROPERTY)));
        String url = URL.appendURLParam(URL.URL_COVER_DOWNLOAD + 7);
        assertTrue(url, url.contains("bid=7&p1="));
        assertTrue(url.contains("&zysign="));
        assertTrue(URL.appendURLParamNoSign(URL.URL_CHAP_VOTE).contains("vote?p1="));
    }

    @Test
    public void replaceUrlParamReplacesOrAdds() {
        assertEquals("http://h/a?pk=2&b=1", URL.replaceUrlParam("http://h/a?pk=1&b=1", "pk", "2"));
        assertEquals("http://h/a?b=1&pk=2", URL.replaceUrlParam("http://h/a?b=1", "pk", "2"));
        assertEquals("http://h/a?pk=2", URL.replaceUrlParam("http://h/a", "pk", "2"));
    }
}
