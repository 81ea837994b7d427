/*
 * Callback for the free-limit refresh: onSuccess empties the shared map before the listener
 * refills it, and onDataLoaded stores today's date and saves the refilled map to the cache file,
 * while onFailure leaves everything unchanged.
 */
package app.bookshelf.sync;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.sign.SignHelper;

class FreeLimitCallbackImpl implements FreeLimitManager.FreeLimitCallback {
    final FreeLimitManager outer;

    FreeLimitCallbackImpl(FreeLimitManager outer) {
        this.outer = outer;
    }

    @Override
    public void onDataLoaded() {
        SPHelperTemp.getInstance().setString("request_free_limit_date", SignHelper.getTodayDate());
        outer.saveAll();
    }

    @Override
    public void onFailure() {

    }

    @Override
    public void onSuccess() {
        outer.freeLimitMap.clear();
    }
}
