/*
 * Loads cartoon pages in the background and reports each finished page by sending an ImageItem
 * through APP.sendMessage. newPageTask hands a PageTask to dispatchTask, which answers at once
 * from the image cache or puts the task on a priority queue. A single PageWorkThread takes tasks
 * from that queue and takes one of three paths: it reuses a cached bitmap, it reads the page from
 * a local paint file through cartcore, or it downloads the page and decodes the online bytes.
 * Downloads wait on the static decodeLock, which also serves as the network-permission gate that
 * the UI opens or closes through setDecodeEnabled. release sets quit and wakes every blocked wait
 * so the worker can exit.
 */
package com.torbedor.iReader.cartoon;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;

import com.google.webp.libwebpJNI;
import com.torbedor.iReader.JNI.runtime.cartcore;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.core.drm.DrmFilePaths;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringUtil;

import bitmapcache.ImageCache;
import cartoon.cache.ImageItem;
import cartoon.cache.PageTask;

import java.util.LinkedHashMap;
import java.util.concurrent.PriorityBlockingQueue;

public class CartoonPageLoader {
    /**
     * Static, so every loader shares it: it is the gate the worker waits on while a download runs,
     * and its succeeded flag is what isDecodeEnabled reports.
     */
    private static final PageTask.WaitState decodeLock = new PageTask.WaitState();
    /**
     * Shared result slot that onPageFinish(byte[]) resets before each online decode and that
     * CartoonDrmTask fills with a status, code and message.
     */
    private static final CartoonDrmTask.DrmState decodeResult = new CartoonDrmTask.DrmState();
    /**
     * The mode field uses these same values as literals: 0 asks the UI when alerts are on, 1
     * always opens the gate, and 2 always resets it.
     */
    private static final int MODE_AUTO = 0;
    private static final int MODE_FORCE_OFF = 2;
    private static final int MODE_FORCE_ON = 1;
    /**
     * Keyed by page path; dispatchTask checks it so a page already tracked gets its type updated
     * instead of being queued twice, and the worker removes each key once its task is done.
     */
    private final LinkedHashMap<String, PageTask> pageMap;
    private final PageWorkThread pageWorker;
    private final PriorityBlockingQueue<PageTask> pendingQueue;
    private CartoonDiskCacheThread decodeThread;
    private ImageCache imageCache;
    private int mode;
    /**
     * Set only by release; the worker checks it before each take and after each blocking wait, so
     * it can leave its loop.
     */
    private boolean quit;

    private class PageWorkThread extends Thread {
        /**
         * Set to zero for each task and raised by each decode pass, so a page gets at most two
         * tries before a failure message is sent.
         */
        private int attempts;

        private PageWorkThread() {
            super("---Cartoon PageWork Thread");
        }

        @Override
        public void run() {
            PageTask task = null;
            while (true) {
                try {
                    if (CartoonPageLoader.this.quit) {
                        return;
                    }
                    // Blocks until a task arrives; release adds an empty task so this call returns
                    // and the quit check can run.
                    task = CartoonPageLoader.this.pendingQueue.take();
                    // the empty task posted by release() only wakes this thread up
                    if (task == null || !StringUtil.isBlank(task.bookId) || task.chapterId != 0) {
                        CartoonPageLoader.decodeLock.reset();
                        this.attempts = 0;
                        String pagePath = task.getPagePath();
                        // A cache hit ends the task here, and the finally block still removes its
                        // key from pageMap.
                        Bitmap cached = CartoonPageLoader.this.imageCache.getBitmap(pagePath);
                        if (BitmapUtil.isRecycled(cached)) {
                            cached = CartoonPageLoader.this.imageCache.getBitmap(pagePath);
                        }
                        if (!BitmapUtil.isRecycled(cached)) {
                            LOG.I("LOG", "onPageFinish Cache:" + pagePath);
                            onPageFinish(task, cached);
                            continue;
                        }
                        // When a local paint file exists for the chapter, the page is read from
                        // that file and nothing is downloaded.
                        if (FILE.isExist(PATH.getPaintPath(task.bookId, String.valueOf(task.chapterId)))) {
                            loadEncryptedPage(task);
                            continue;
                        }
                        if (task != null) {
                            if (!FILE.isExist(task.getLocalPath())) {
                                // This may block until the UI answers the network prompt; if the
                                // gate is not open afterwards, the page is reported as failed and
                                // skipped.
                                CartoonPageLoader.this.awaitDecodeGate();
                                if (!CartoonPageLoader.isDecodeEnabled()) {
                                    if (CartoonUtils.isCartoonType(task.type)) {
                                        APP.sendMessage(910016, new ImageItem(task.bookId, task.chapterId, task.pageIndex));
                                    }
                                    continue;
                                }
                                if (CartoonPageLoader.this.quit) {
                                    return;
                                }
                                // The download reports completion through decodeLock, so it is
                                // reset first and then attached to the task before download
                                // starts.
                                CartoonPageLoader.decodeLock.reset();
                                task.setWaitState(CartoonPageLoader.decodeLock);
                                task.download();
                            } else {
                                // The file is already on disk, so the gate is marked finished and
                                // the wait below falls straight through.
                                CartoonPageLoader.decodeLock.complete();
                            }
                            // finished is checked while holding the lock, so a completion
                            // signalled before this point is not missed and the thread does not
                            // wait forever.
                            synchronized (CartoonPageLoader.decodeLock) {
                                if (!CartoonPageLoader.decodeLock.finished) {
                                    CartoonPageLoader.decodeLock.wait();
                                }
                            }
                            // release notifies decodeLock, which can be what woke this thread;
                            // quitting here avoids decoding after shutdown.
                            if (CartoonPageLoader.this.quit) {
                                return;
                            }
                            if (CartoonPageLoader.decodeLock.succeeded) {
                                // Queues a cleanup task on the disk-cache thread, then decodes the
                                // bytes the task read back from disk.
                                CartoonPageLoader.this.decodeThread.addTask(new CartoonDiskCacheThread.CleanTask());
                                onPageFinish(task, task.readBytes());
                            } else {
                                notifyPageError(task);
                            }
                        }
                    } else if (CartoonPageLoader.this.quit) {
                        return;
                    }
                } catch (InterruptedException e) {
                    // An interrupt only ends the thread once quit is set; otherwise the loop goes
                    // on to the next task.
                    if (CartoonPageLoader.this.quit) {
                        return;
                    }
                } finally {
                    // Runs on every continue as well, so every task taken from the queue drops its
                    // pageMap entry.
                    if (task != null) {
                        CartoonPageLoader.this.removePending(task.getPagePath());
                    }
                }
            }
        }

        private void onPageFinish(PageTask task, Bitmap bitmap) {
            if (CartoonUtils.isCartoonType(task.type)) {
                ImageItem imageItem = new ImageItem(task.bookId, task.chapterId, task.pageIndex);
                imageItem.bitmap = bitmap;
                APP.sendMessage(910015, imageItem);
            }
        }

        /**
         * Opens or reuses a cartcore for the chapter's paint file. If the token is not yet valid,
         * it resolves the open code through CartoonDrmTask. It then decodes the page from the
         * file, caches the bitmap and sends it.
         */
        private void loadEncryptedPage(PageTask task) {
            String buildPaintPath = CartoonBookCache.CartCache.buildPaintPath(task.bookId, task.chapterId, false);
            cartcore cart = CartoonBookCache.CartCache.getCart(buildPaintPath);
            // The cartcore is cached under the path built with the false flag, and its token is
            // set only when it is first created.
            if (cart == null) {
                cart = new cartcore(PATH.getPaintPath(task.bookId, String.valueOf(task.chapterId)));
                CartoonBookCache.CartCache.putCart(buildPaintPath, cart);
                cart.setToken(DrmFilePaths.getDrmPartFilePath(Integer.parseInt(task.bookId), task.chapterId));
            }
            ImageItem imageItem = new ImageItem(task.bookId, task.chapterId, task.pageIndex);
            // Trace: the first call sees 0 and raises it to 1; a status of 2 or 3 recurses, sees 1
            // and raises it to 2; a further recursion sees 2 and sends a failure instead of
            // decoding.
            if (this.attempts > 1) {
                if (CartoonUtils.isCartoonType(task.type)) {
                    APP.sendMessage(910016, imageItem);
                }
            } else {
                this.attempts++;
                if (!cart.isTokenStatus()) {
                    CartoonDrmTask drmTask;
                    int openBook = cart.openBook();
                    CartoonDrmTask.DrmState drmState = new CartoonDrmTask.DrmState();
                    // Code 0 counts as success straight away and 408 as status 5. Codes 405, 406
                    // and 407 let CartoonDrmTask fill drmState, and any other code leaves its
                    // status as constructed.
                    switch (openBook) {
                        case 0:
                            drmState.status = 1;
                            break;
                        case 405:
                            drmTask = new CartoonDrmTask(task.bookId, task.chapterId, false, drmState);
                            drmTask.requestTokenFromServer();
                            break;
                        case 406:
                            drmTask = new CartoonDrmTask(task.bookId, task.chapterId, false, drmState);
                            drmTask.requestDrm();
                            break;
                        case 407:
                            drmTask = new CartoonDrmTask(task.bookId, task.chapterId, true, drmState);
                            drmTask.requestTokenFromServer();
                            break;
                        case 408:
                            drmState.status = 5;
                            break;
                        default:
                            break;
                    }
                    imageItem.code = drmState.code;
                    imageItem.message = drmState.message;
                    switch (drmState.status) {
                        case 1:
                            cart.setTokenStatus(true);
                            break;
                        case 2:
                        // A status of 2 or 3 sets the token file again and starts a new pass, and
                        // the attempts counter bounds that retry.
                        case 3:
                            cart.setToken(DrmFilePaths.getDrmPartFilePath(Integer.parseInt(task.bookId), task.chapterId));
                            loadEncryptedPage(task);
                            return;
                        case 4:
                            // postResult forwards only one particular code to the current handler;
                            // the failure message is sent for cartoon types either way.
                            CartoonPageLoader.this.postResult(task.chapterId, imageItem, drmState.msgType);
                            if (CartoonUtils.isCartoonType(task.type)) {
                                APP.sendMessage(910016, imageItem);
                                break;
                            }
                            break;
                        case 5:
                            if (CartoonUtils.isCartoonType(task.type)) {
                                APP.sendMessage(910016, imageItem);
                                break;
                            }
                            break;
                        default:
                            break;
                    }
                }
                // Checked again rather than using an else, because status 1 above has only just
                // set the token status.
                if (cart.isTokenStatus()) {
                    // A variant of 0 gives a 512000-byte buffer; otherwise the buffer is exactly
                    // variant bytes long, and getImageData returns the length it actually filled.
                    int size = task.variant == 0 ? 512000 : task.variant;
                    byte[] data = new byte[size];
                    Bitmap decodeBitmap;
                    // The cartcore class lock is held for the whole read and decode, so native
                    // image reads are never interleaved.
                    synchronized (cartcore.class) {
                        // For a finished volume the image is fetched by headInfo.quality and only
                        // a region of it is decoded; otherwise the whole page is fetched by
                        // pageIndex.
                        if (task.headInfo.volume.isFinished()) {
                            decodeBitmap = CartoonPageLoader.this.decodeRegionBitmap(task, data, 0, cart.getImageData(task.headInfo.quality, size, data), task.headName);
                        } else {
                            decodeBitmap = CartoonPageLoader.this.decodeBitmap(data, 0, cart.getImageData(task.pageIndex, size, data), task.headName);
                        }
                    }
                    // cacheBitmap skips null or recycled bitmaps, so a failed decode leaves no
                    // entry behind.
                    CartoonPageLoader.this.cacheBitmap(task.getPagePath(), decodeBitmap);
                    if (CartoonUtils.isCartoonType(task.type)) {
                        imageItem.bitmap = decodeBitmap;
                        sendPageResult(task, imageItem);
                    }
                }
            }
        }

        private void sendPageResult(PageTask task, ImageItem imageItem) {
            if (CartoonUtils.isCartoonType(task.type)) {
                APP.sendMessage(910015, imageItem);
            }
        }

        private void notifyPageError(PageTask task) {
            if (CartoonUtils.isCartoonType(task.type)) {
                APP.sendMessage(910016, new ImageItem(task.bookId, task.chapterId, task.pageIndex));
            }
        }

        /**
         * Decodes downloaded page bytes through decodeOnlinePage on a chapter cartcore. The result
         * code is mapped to a status in decodeResult, and that status decides whether to cache and
         * send the bitmap, retry, or report failure.
         */
        private void onPageFinish(PageTask task, byte[] data) {
            LOG.I("LOG", "onPageFinish:" + task.pageIndex + " FeeType:" + task.type);
            ImageItem imageItem = new ImageItem(task.bookId, task.chapterId, task.pageIndex);
            if (this.attempts > 1) {
                if (CartoonUtils.isCartoonType(task.type)) {
                    APP.sendMessage(910016, imageItem);
                }
            } else {
                this.attempts++;
                // The key is built with the true flag, so this cartcore is cached apart from the
                // one used for local paint files.
                cartcore cart = CartoonBookCache.CartCache.getCart(CartoonBookCache.CartCache.buildPaintPath(task.bookId, task.chapterId, true));
                if (cart == null) {
                    cart = new cartcore(PATH.getPaintPath(String.valueOf(task.bookId), String.valueOf(task.chapterId)));
                    CartoonBookCache.CartCache.putCart(CartoonBookCache.CartCache.buildPaintPath(task.bookId, task.chapterId, true), cart);
                }
                String drmPartFilePath = DrmFilePaths.getDrmPartFilePath(Integer.parseInt(task.bookId), task.chapterId);
                // The token is set on every pass here, unlike loadEncryptedPage, which sets it
                // only when the cartcore is created.
                cart.setToken(drmPartFilePath);
                try {
                    task.getPagePath();
                    int decodeOnlinePage = cart.decodeOnlinePage(Integer.parseInt(task.bookId), task.chapterId, data);
                    // decodeResult is shared and static, so it is cleared before the switch below
                    // writes this page's result.
                    CartoonPageLoader.decodeResult.reset();
                    switch (decodeOnlinePage) {
                        case 0:
                            CartoonPageLoader.decodeResult.status = 1;
                            break;
                        case 405:
                            new CartoonDrmTask(task.bookId, task.chapterId, false, CartoonPageLoader.decodeResult).requestTokenFromServer();
                            break;
                        case 406:
                            new CartoonDrmTask(task.bookId, task.chapterId, false, CartoonPageLoader.decodeResult).requestDrm();
                            break;
                        case 407:
                            new CartoonDrmTask(task.bookId, task.chapterId, true, CartoonPageLoader.decodeResult).requestTokenFromServer();
                            break;
                        case 408:
                            CartoonPageLoader.decodeResult.status = 5;
                            break;
                        default:
                            break;
                    }
                    imageItem.code = CartoonPageLoader.decodeResult.code;
                    imageItem.message = CartoonPageLoader.decodeResult.message;
                    switch (CartoonPageLoader.decodeResult.status) {
                        case 1:
                            cart.setTokenStatus(true);
                            Bitmap decodeBitmap;
                            if (task.headInfo.volume.isFinished()) {
                                // The whole data array is handed to the decoder, so its length is
                                // taken from data.length.
                                decodeBitmap = CartoonPageLoader.this.decodeRegionBitmap(task, data, 0, data.length, task.headName);
                            } else {
                                decodeBitmap = CartoonPageLoader.this.decodeBitmap(data, 0, data.length, task.headName);
                            }
                            CartoonPageLoader.this.cacheBitmap(task.getPagePath(), decodeBitmap);
                            imageItem.bitmap = decodeBitmap;
                            sendPageResult(task, imageItem);
                            return;
                        case 2:
                        case 3:
                            // Retries with the same bytes; the attempts counter caps this at two
                            // passes in total, as in loadEncryptedPage.
                            cart.setToken(drmPartFilePath);
                            onPageFinish(task, data);
                            return;
                        case 4:
                            CartoonPageLoader.this.postResult(task.chapterId, imageItem, CartoonPageLoader.decodeResult.msgType);
                            if (CartoonUtils.isCartoonType(task.type)) {
                                APP.sendMessage(910016, imageItem);
                                return;
                            }
                            return;
                        case 5:
                            if (CartoonUtils.isCartoonType(task.type)) {
                                APP.sendMessage(910016, imageItem);
                                return;
                            }
                            return;
                        default:
                            return;
                    }
                } catch (Exception e) {
                    // An exception from the native decode or the bitmap decode turns into a
                    // failure message, so the page is not left without an answer.
                    if (CartoonUtils.isCartoonType(task.type)) {
                        APP.sendMessage(910016, imageItem);
                    }
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * pendingQueue, pageMap and imageCache are assigned before pageWorker starts, because the
     * worker reads them as soon as it runs.
     */
    public CartoonPageLoader() {
        this.mode = 0;
        this.imageCache = VolleyLoader.getInstance().getImageLoader().getImageCache();
        this.decodeThread = new CartoonDiskCacheThread();
        this.decodeThread.start();
        this.pendingQueue = new PriorityBlockingQueue<>();
        this.pageMap = new LinkedHashMap<>();
        this.pageWorker = new PageWorkThread();
        this.pageWorker.start();
    }

    public PageTask newPageTask(CartoonVolume.CartoonPage cartoonPage, String str, int i) {
        PageTask pageTask = new PageTask(cartoonPage.imageUrl, str, cartoonPage.volume.index, cartoonPage.index, cartoonPage.size, i, cartoonPage.type);
        // headInfo is set before dispatchTask because the worker reads it to choose region or full
        // decoding.
        pageTask.headInfo = cartoonPage;
        dispatchTask(pageTask);
        return pageTask;
    }

    public void release() {
        this.quit = true;
        try {
            // The empty task unblocks take() in the worker, so the worker reaches its quit check.
            dispatchTask(new PageTask("", "", 0, 0, 0, 0, ""));
            // Wakes any thread waiting on either shared lock, whether in awaitDecodeGate, in the
            // download wait or in a DRM request, so none stays blocked after quit.
            synchronized (decodeLock) {
                decodeLock.reset();
                decodeLock.notifyAll();
            }
            synchronized (decodeResult) {
                decodeResult.reset();
                decodeResult.notifyAll();
            }
            synchronized (this.pageMap) {
                this.pageMap.clear();
            }
            if (this.decodeThread != null) {
                this.decodeThread.quit();
            }
        } catch (Exception e) {
        }
    }

    /**
     * A cache hit is answered at once without queuing. A path already in pageMap only has its type
     * updated and touched. Anything else goes onto the priority queue.
     */
    private void dispatchTask(PageTask pageTask) {
        String str = pageTask == null ? "" : pageTask.getPagePath();
        if (pageTask != null) {
            Bitmap cached = this.imageCache.getBitmap(str);
            if (BitmapUtil.isRecycled(cached)) {
                cached = this.imageCache.getBitmap(str);
            }
            if (!BitmapUtil.isRecycled(cached)) {
                if (CartoonUtils.isCartoonType(pageTask.type)) {
                    ImageItem imageItem = new ImageItem(pageTask.bookId, pageTask.chapterId, pageTask.pageIndex);
                    imageItem.bitmap = cached;
                    APP.sendMessage(910015, imageItem);
                }
            } else if (this.pageMap.containsKey(str)) {
                PageTask pageTask2 = this.pageMap.get(str);
                // The tracked task is changed only when the new request has a different type and
                // that type is a cartoon type.
                if (pageTask2 != null && pageTask2.type != pageTask.type && CartoonUtils.isCartoonType(pageTask.type)) {
                    pageTask2.setType(pageTask.type);
                    pageTask2.touch();
                }
            } else {
                this.pendingQueue.add(pageTask);
            }
        }
    }

    /**
     * When a path is already present, the first task stored for it is kept.
     */
    private void addToPending(PageTask pageTask) {
        String str = pageTask == null ? "" : pageTask.getPagePath();
        synchronized (this.pageMap) {
            if (!this.pageMap.containsKey(str)) {
                this.pageMap.put(str, pageTask);
            }
        }
    }

    private void removePending(String str) {
        synchronized (this.pageMap) {
            this.pageMap.remove(str);
        }
    }

    public void clearPending() {
        synchronized (this.pageMap) {
            this.pageMap.clear();
            // Both are cleared under the pageMap lock, so dispatchTask's check sees them change
            // together.
            this.pendingQueue.clear();
        }
    }

    private void cacheBitmap(String str, Bitmap bitmap) {
        synchronized (this.imageCache) {
            // Null or recycled bitmaps and empty keys are never stored.
            if (!(BitmapUtil.isRecycled(bitmap) || StringUtil.isEmpty(str))) {
                this.imageCache.putBitmap(str, bitmap);
            }
        }
    }

    /**
     * Sets decodeLock to open or closed for the next download. Net type -1 resets it and 3
     * completes it; any other type falls to mode. In mode 0 with alerts on, it posts a message to
     * the current handler and waits on the lock until setDecodeEnabled notifies.
     */
    public final void awaitDecodeGate() {
        synchronized (decodeLock) {
            switch (Device.getNetType()) {
                case -1:
                    decodeLock.reset();
                    break;
                case 3:
                    decodeLock.complete();
                    break;
                default:
                    switch (mode) {
                        case 0:
                            if (CartoonHelper.isCartoonNetAlertEnable()) {
                                // succeeded is cleared before the prompt, so the gate reads closed
                                // until the UI answers.
                                decodeLock.succeeded = false;
                                try {
                                    Handler currHandler = APP.getCurrHandler();
                                    if (currHandler != null) {
                                        // the UI answers through setDecodeEnabled()
                                        currHandler.sendEmptyMessageDelayed(910025, 1000L);
                                        decodeLock.wait();
                                    } else {
                                        // With no handler there is nobody to ask, so the gate is
                                        // reset rather than waiting forever.
                                        decodeLock.reset();
                                    }
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                decodeLock.complete();
                            }
                            break;
                        case 1:
                            decodeLock.complete();
                            break;
                        case 2:
                            decodeLock.reset();
                            break;
                        default:
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * Stores the UI's answer. It also fixes mode to 1 or 2, so later downloads skip the prompt,
     * and notify wakes the thread waiting in awaitDecodeGate.
     */
    public final void setDecodeEnabled(boolean enabled) {
        synchronized (decodeLock) {
            decodeLock.succeeded = enabled;
            if (enabled) {
                mode = 1;
            } else {
                mode = 2;
            }
            decodeLock.notify();
        }
    }

    public final void resetMode() {
        // Clears either forced mode, so the next download asks again.
        mode = 0;
    }

    public final void restoreMode() {
        // Only a forced-off choice is cleared; forced-on stays in place.
        if (mode == 2) {
            mode = 0;
        }
    }

    public static final boolean isDecodeEnabled() {
        return decodeLock.succeeded;
    }

    // "RIFF" at offset 0 and "WEBP" at offset 8
    private final boolean isWebP(byte[] data) {
        return data != null && data.length > 12 && data[0] == 82 && data[1] == 73 && data[2] == 70 && data[3] == 70 && data[8] == 87
                && data[9] == 69 && data[10] == 66 && data[11] == 80;
    }

    /**
     * Returns null when length is 0 or the decode fails. WebP data goes through libwebp into
     * RGB_565, and other formats go through BitmapFactory with the shared decode options.
     */
    private final Bitmap decodeBitmap(byte[] data, int offset, int length, String headName) {
        Bitmap bitmap = null;
        if (length != 0) {
            try {
                if (isWebP(data)) {
                    int[] width = {0};
                    int[] height = {0};
                    // The native calls take width and height as one-element arrays and write the
                    // image size into index 0.
                    libwebpJNI.webPGetInfo(data, length, width, height);
                    bitmap = Bitmap.createBitmap(width[0], height[0], Bitmap.Config.RGB_565);
                    if (!libwebpJNI.webPDecodeRGB565ToBitmap(data, length, width, height, bitmap)) {
                        if (!BitmapUtil.isRecycled(bitmap)) {
                            bitmap.recycle();
                        }
                        bitmap = null;
                        // If decoding directly into the bitmap fails, that bitmap is recycled and
                        // a second RGBA decode builds a new bitmap from the returned pixel array.
                        int[] pixels = libwebpJNI.webPDecodeRGBA(data, length, width, height);
                        if (pixels != null && pixels.length > 0) {
                            bitmap = Bitmap.createBitmap(pixels, width[0], height[0], Bitmap.Config.RGB_565);
                        }
                    }
                } else {
                    bitmap = BitmapFactory.decodeByteArray(data, offset, length, CartoonUtils.getDecodeOptions());
                }
                if (ConfigMgr.getInstance().getReadConfig().mEnableBitmapEdger) {
                }
            } catch (OutOfMemoryError e) {
                // Out of memory shows a toast and finishes the current activity on the UI thread
                // through LowMemoryExitTask.
                Activity currActivity = APP.getCurrActivity();
                if (currActivity != null) {
                    currActivity.runOnUiThread(new LowMemoryExitTask(this, currActivity));
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Decodes one rectangle of the image. The rectangle runs from x 0 to headInfo.width and from y
     * headInfo.priority to y headInfo.sourceType. On an Exception it logs and returns null.
     */
    private final Bitmap decodeRegionBitmap(PageTask pageTask, byte[] data, int offset, int length, String headName) {
        Bitmap bitmap = null;
        BitmapRegionDecoder decoder = null;
        try {
            decoder = BitmapRegionDecoder.newInstance(data, 0, length, false);
            bitmap = decoder.decodeRegion(new Rect(0, pageTask.headInfo.priority, pageTask.headInfo.width, pageTask.headInfo.sourceType), null);
        } catch (Exception e) {
            LOG.e(e);
        } catch (Throwable th) {
            if (VolleyLoader.getInstance().getImageLoader() != null) {
                VolleyLoader.getInstance().getImageLoader().onLowMemory();
            }
        } finally {
            // The decoder is recycled on every path, because it holds native memory.
            if (decoder != null && !decoder.isRecycled()) {
                decoder.recycle();
            }
        }
        return bitmap;
    }

    private void postResult(int chapterId, ImageItem imageItem, int msgType) {
        // Only results carrying this one code are forwarded: the handler gets message 412 with the
        // chapter in arg1, the message type in arg2 and the server message as obj.
        if (20708 == imageItem.code) {
            Handler currHandler = APP.getCurrHandler();
            if (currHandler != null) {
                Message obtainMessage = currHandler.obtainMessage();
                obtainMessage.what = 412;
                obtainMessage.arg1 = chapterId;
                obtainMessage.arg2 = msgType;
                obtainMessage.obj = imageItem.message;
                currHandler.sendMessage(obtainMessage);
            }
        }
    }
}
