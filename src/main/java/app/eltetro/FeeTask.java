/*
 * Sends an order request as a GET through CacheHttpChannel and reports its outcome to observers
 * once. FeeTaskCallback either stores the reply in response and calls complete(), or calls fail().
 * The finished flag lets only the first of complete() and fail() take effect in each run, and
 * markRunning clears it. Subclasses such as ChapPackFeeTask read response to interpret the reply.
 */
package app.eltetro;

import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.STR;
import com.torbedor.net.CacheHttpChannel;

/*
 * 订购请求任务
 */
class FeeTask extends EpubTask {

    private String url;
    CacheHttpChannel request;
    protected String response;
    private boolean finished;

    public FeeTask(String orderUrl) {
        if (STR.isEmpty(orderUrl)) {
            throw new RuntimeException("orderUrl can not be null");
        }

        this.url = URL.appendURLParam(orderUrl);
    }

    @Override
    public String getTaskKey() {
        return "FeeTask_" + url;
    }

    @Override
    protected int getTaskType() {
        // Takes the book id from the bid parameter: "...?bid=345&v=1" gives 345. It stays 0 when
        // bid is absent, at the very start of the URL, last with no following "&", or not a
        // number.
        int bidIndex = url.indexOf("bid=");
        int bookId = 0;
        if (bidIndex > 0) {
            int bidEndIndex = bidIndex + "bid=".length();
            int bidLastIndex = url.indexOf("&", bidEndIndex);
            if (bidLastIndex > bidEndIndex) {
                String bid = url.substring(bidEndIndex, bidLastIndex);
                try {
                    bookId = Integer.parseInt(bid);
                } catch (Exception e) {
                }
            }
        }
        return bookId;
    }

    @Override
    public void markRunning() {
        // Cleared before the super call so that a new run can report again.
        finished = false;
        super.markRunning();

        if (request != null) {
            // Cancels a request left from an earlier run before a new one is created.
            request.cancel();
        }

        int netType = Device.getNetType();
        if (netType == -1) {
            fail();
            return;
        }

        request = new CacheHttpChannel();
        request.setListener(new FeeTaskCallback(this));
        request.getUrlString(url);
    }

    @Override
    public void markFailed() {
        super.markFailed();

        if (request != null) {
            request.cancel();
            // Stopping a task with a pending request reports failure. The request is then cleared
            // so this happens only once.
            fail();
            request = null;
        }
    }

    @Override
    public void markDone() {
        super.markDone();

        if (request != null) {
            request.cancel();
            fail();
            request = null;
        }
    }

    @Override
    public void fail() {
        if (!finished) {
            finished = true;
            super.fail();
        }
    }

    @Override
    public void complete() {
        if (!finished) {
            finished = true;
            setChanged();
            // Observers get the raw reply string.
            notifyObservers(true, response);
        }
    }
}
