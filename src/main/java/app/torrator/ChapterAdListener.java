/*
 * Handles HTTP events for a chapter-ad request issued by ChapterAdManager. On event 5 it parses
 * the JSON response string and marks every chapter in the returned min..max range as loaded. For
 * each ad entry it then saves the schedule, prefetches its source and maps it onto chapters
 * through the manager. Once all entries are applied it either commits the range or, if the
 * manager's cache is not yet loaded, posts a ChapterAdRetry two seconds later. On event 0 it turns
 * on load notification and asks the manager to show an ad.
 */
package app.torrator;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ChapterAdListener implements HttpEventListener {
    final ChapterAdManager manager;

    ChapterAdListener(ChapterAdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onHttpEvent(HttpTask httpTask, int eventType, Object param) {
        switch (eventType) {
            case 5:
                if (param != null) {
                    try {
                        JSONObject response = new JSONObject((String) param);
                        // getString throws when "code" is missing; that JSONException is caught by
                        // the outer handler and logged.
                        if ("0".equals(response.getString("code"))) {
                            JSONObject body = response.optJSONObject("body");
                            if (body != null) {
                                int minChapter = body.optInt("min_chapter");
                                int maxChapter = body.optInt("max_chapter");
                                // A reversed range such as min 5, max 3 is skipped entirely, so no
                                // chapter is marked loaded and no ad is stored.
                                if (minChapter <= maxChapter) {
                                    for (int ch = minChapter; ch <= maxChapter; ch++) {
                                        // Chapters are marked before the ads are parsed, so
                                        // findNextUnloadedChapter will not ask for this range
                                        // again even if some entries fail.
                                        manager.loadedChapters.add(ch);
                                    }
                                    JSONArray adList = body.optJSONArray("ad_list");
                                    if (adList != null) {
                                        for (int i = 0; i < adList.length(); i++) {
                                            // The per-entry try lets one malformed ad be skipped
                                            // without dropping the others.
                                            try {
                                                JSONObject adInfo = adList.getJSONObject(i);
                                                ChapterAdHelper.saveSchedule(manager.bookId, manager.cache, adInfo);
                                                ChapterAdHelper.prefetchSource(manager.bookId, adInfo);
                                                manager.applyAdSchedule(minChapter, maxChapter, adInfo);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // The retry path only re-runs showAdIfReady later; it does
                                        // not call preloadRange for this range.
                                        if (!manager.cache.isLoaded()) {
                                            APP.getCurrHandler().postDelayed(new ChapterAdRetry(this), 2000L);
                                        } else {
                                            manager.preloadRange(minChapter, maxChapter);
                                        }
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        LOG.E("chapAdv", e.toString());
                    }
                }
                break;
            case 0:
                manager.cache.setNotifyOnLoad(true);
                manager.showAdIfReady();
                break;
            default:
        }
    }
}
