package com.torbedor.iReader.crashcollect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torbedor.iReader.app.PATH;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import app.bookshelf.sync.RemoteConfigHandler;
import localserver.LocalServer;

/** A crash on a worker thread is written to the log folder; the master config's crash entry uploads it. */
@RunWith(RobolectricTestRunner.class)
public class CrashUploadTest {

    @Test
    public void crashIsLoggedThenUploaded() throws Exception {
        String base = LocalServer.start();
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("boom in worker");
        });
        CrashHandler.getInstance().wrapIgnoreThread(worker);
        worker.start();
        worker.join();
        File[] logs = new File(PATH.getLogDir()).listFiles((dir, name) -> name.endsWith(CrashLogWriter.logSuffix));
        assertEquals(1, logs.length);
        assertTrue(new String(Files.readAllBytes(logs[0].toPath()), "UTF-8").contains("boom in worker"));

        String master = "{\"master\":[{\"typeCode\":\"" + CrashCollectConfig.CRASH_TYPE_CODE + "\",\"uploadUrl\":\""
                + base + "/log_agent/crash\",\"networkType\":\"-1\"}]}";
        new RemoteConfigHandler().dispatchMessage(6, "master", "", master, "");
        File received = new File(LocalServer.store(), "social/logs");
        for (int i = 0; i < 100 && logs[0].exists(); i++) {
            Thread.sleep(50);
        }
        String[] got = received.list((dir, name) -> name.startsWith("_log_agent_crash_"));
        assertEquals(1, got == null ? 0 : got.length);
        String body = new String(Files.readAllBytes(new File(received, got[0]).toPath()), "ISO-8859-1");
        assertTrue(body.contains(logs[0].getName()));
        assertTrue(!logs[0].exists());
    }
}
