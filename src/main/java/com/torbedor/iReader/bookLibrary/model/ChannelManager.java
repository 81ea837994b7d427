/*
 * Singleton that supplies the channel lists for the book library tabs, drawing on a network fetch,
 * the offline database table and per-category asset text files. applyData turns a ChannelSet's
 * JSON fields into three lists stored in mChannelMap under the my, more and activity keys.
 * mergeData reconciles a download with the cached set, so the user's own order survives while
 * channels the server added or dropped are reflected. A load starts in loadChannelsAsync,
 * continues in ChannelLoadCallback (merge, apply, save) and ends in saveData, which writes the
 * offline table and may upload. The getters, resetChannels and applyData are synchronized on the
 * instance; mergeData, saveData and the callback's field writes are not.
 */
package com.torbedor.iReader.bookLibrary.model;

import android.content.res.AssetManager;
import android.os.Message;
import android.text.TextUtils;

import channel.net.ChannelService;
import channel.db.OfflineTable;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.ui.fragment.WebFragment;
import com.torbedor.iReader.ui.fragment.base.FragmentRecord;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 栏目数据管理类，提供对栏目数据的解析、缓存、保存功能
 */
public class ChannelManager {

    /**
     * Recomputed on every loadChannelsAsync call: true when a non-empty category query was passed.
     * While true, applyData leaves mCategory as derived from the query rather than the set's
     * preferenceKey, and saveData never uploads.
     */
    public static boolean hasCategory = false;
    /**
     * Two hours in seconds; isFresh compares it with times in seconds, not milliseconds.
     */
    private static final long CACHE_TTL_SECONDS = 7200L;
    private static ChannelManager INSTANCE = new ChannelManager();

    public static final String MY_CHANNEL_KEY = "channel_my";
    public static final String MORE_CHANNEL_KEY = "channel_more";
    public static final String ACTIVITY_CHANNEL_KEY = "channel_activity";

    /**
     * Lists built by applyData under the three key constants; null until first built and again
     * after resetChannels, which is what makes getChannelMap rebuild them.
     */
    private Map<String, ArrayList<Channel>> mChannelMap;
    /**
     * Set most recently applied from a download, or loaded lazily by getCategory.
     */
    ChannelSet mData;
    /**
     * Set read from the offline table, or the asset fallback in getChannelMap; applyData reads its
     * ext1 as the archived activity channels.
     */
    ChannelSet mCachedData;
    /**
     * Lets the offline table be queried once per reset, even when the query returned null.
     */
    private boolean mCachedLoaded;
    /**
     * Category key such as ch_male; selects the asset file and the channel whose position
     * loadChannelsAsync reports.
     */
    String mCategory;
    /**
     * Set by a merge so saveData uploads even when the my list text matches the cache; cleared
     * when an upload starts.
     */
    private boolean mDataChanged;

    private ChannelManager() {
    }

    public static ChannelManager getInstance() {
        return INSTANCE;
    }

    public void loadChannels(String categories) {
        loadChannelsAsync(categories, null);
    }

    /**
     * 加载指定category下的channel
     * @param categories     频道类型
     * @param runnable  频道数据加载完毕立刻执行的Runnable
     */
    public void loadChannelsAsync(String categories, Runnable runnable) {
        // With a category query, map it to a key, drop the current lists and their fragments, and
        // rebuild them at once from cache or assets so data exists before the network replies.
        hasCategory = !TextUtils.isEmpty(categories);
        if (hasCategory) {
            mCategory = getCategoryKey(categories);
            if(!TextUtils.isEmpty(mCategory)) {
                resetChannels();
                getChannelMap();
                // Only when the device reports a network type other than -1: posts message 910041
                // with the category channel's position in my channels, and stores today's day of
                // month in preferences.
                if (Device.getNetType() != -1) {
                    Message msg = APP.getCurrHandler().obtainMessage();
                    msg.what = 910041;
                    msg.arg1 = getChannelIndex(mCategory);
                    APP.sendMessage(msg);
                    SPHelper.getInstance().setInt("key_to_store_day_of_month", Calendar.getInstance().get(Calendar.DATE));
                }
            }
        }
        // The fetch runs with or without a category; the callback merges the reply and then runs
        // runnable.
        ChannelService.getInstance().fetchChannelNav(new ChannelLoadCallback(this, runnable), categories);
    }

    private String getCategoryKey(String category) {
        String str = "";
        // Any comma-separated query maps to ch_feature; otherwise only the five exact
        // single-category strings map to keys, e.g. "&categories=2" gives ch_female, and anything
        // else yields an empty key that makes loadChannelsAsync skip the reset.
        if (category.contains(",")) {
            str = "ch_feature";
        } else {
            switch (category) {
                case "&categories=3":
                    str = "ch_publish";
                    break;
                case "&categories=1":
                    str = "ch_male";
                    break;
                case "&categories=2":
                    str = "ch_female";
                    break;
                case "&categories=4":
                    str = "ch_cartoon";
                    break;
                case "&categories=5":
                    str = "ch_earclub";
                    break;
            }
        }
        return str;
    }

    public synchronized void resetChannels() {
        // Clearing the flag makes the next loadCachedData query the offline table again; mData is
        // left untouched.
        mCachedLoaded = false;
        mCachedData = null;

        if (mChannelMap != null) {
            destroyFragments(mChannelMap.get(MY_CHANNEL_KEY));
            destroyFragments(mChannelMap.get(MORE_CHANNEL_KEY));
            destroyFragments(mChannelMap.get(ACTIVITY_CHANNEL_KEY));
        }
        mChannelMap = null;
    }

    private void destroyFragments(ArrayList<Channel> list) {
        // A null list is treated as empty. Fragment lifecycle callbacks are invoked by hand in
        // detach, pause, stop, destroy-view, destroy order, and the record is unhooked from the
        // channel only when it held a fragment.
        int size = list != null ? list.size() : 0;
        for (int i = 0; i < size; i++) {
            Channel ch = list.get(i);
            FragmentRecord mClient = ch.mFragmentClient;
            if (mClient != null) {
                // For a web fragment, the web view's scroll container listener is cleared before
                // teardown.
                if (mClient.getFragment() != null && mClient.getFragment() instanceof WebFragment && ((WebFragment) mClient.getFragment()).getWebView() != null) {
                    ((WebFragment) mClient.getFragment()).getWebView().clearScrollContainersListener();
                }
                if (mClient.getFragment() != null) {
                    mClient.getFragment().onDetach();
                    mClient.getFragment().onPause();
                    mClient.getFragment().onStop();
                    mClient.getFragment().onDestroyView();
                    mClient.getFragment().onDestroy();
                    ch.mFragmentClient = null;
                }
            }
        }
    }


    /*package*/
    final ChannelSet loadCachedData() {
        // Queries at most once until resetChannels clears the flag; a null result is remembered
        // too, so later calls return null without a new query.
        if (!mCachedLoaded) {
            mCachedLoaded = true;
            mCachedData = OfflineTable.getInstance().queryChannel();
        }
        return mCachedData;
    }

    /**
     * 根据分类获取栏目列表
     */
    public synchronized Map<String, ArrayList<Channel>> getChannelMap() {
        if (mChannelMap == null) {
            // mCachedData must be set before applyData, which reads its ext1 for archived
            // activities; when the table has no data, the asset file for mCategory is used.
            mCachedData = loadCachedData();
            if (mCachedData == null) {
                mCachedData = loadDataFromAssets(mCategory);
            }
            applyData(mCachedData);
        }
        return mChannelMap;
    }

    public synchronized String getCategory() {
        if (mData == null) {
            mData = loadCachedData();
            if (mData == null) {
                mData = loadDataFromAssets(mCategory);
            }
            applyData(mData);
        }
        // ext2 is what applyData and mergeData parse as the server's ordered channel id list; if
        // nothing has been applied yet, mData is built the same way as in getChannelMap.
        return mData.ext2;
    }

    synchronized void applyData(ChannelSet data) {
        if (data != null) {
            // Type codes 0, 1 and 2 mark the my, more and activity lists here and in mergeData's
            // parse and channelsToJson calls.
            ArrayList<Channel> myChannels = ChannelService.parseChannelList(data.myChannel, 0);

            ArrayList<Channel> moreChannels = ChannelService.parseChannelList(data.moreChannel, 1);

            //活动栏目
            ArrayList<Channel> activitys = ChannelService.parseChannelList(data.activity, 2);

            //以前的活动栏目（存在缓存里的）
            ArrayList<Channel> oldActivitys = new ArrayList<>();
            if (mCachedData != null) {
                // Activity channels archived in the cached set's ext1; they are never re-inserted
                // into my channels but are appended to more.
                oldActivitys = ChannelService.parseChannelList(mCachedData.ext1, 2);
            }

            ArrayList<String> sortIdList = ChannelService.parseNavIds(data.ext2);

            //如果myChannels没有频道, 那么第一个频道放在myChannels里
            if (myChannels.size() == 0 && moreChannels.size() > 0 && moreChannels.get(0) != null) {
                myChannels.add(0, moreChannels.get(0));
                moreChannels.remove(0);
            }

            //活动栏目重新计算位置再更新到我的栏目
            int size = activitys.size();
            for (int i = 0; i < size; i++) {
                Channel temp = activitys.get(i);

                // Only new activities are placed: ones archived or already in my channels (matched
                // by id) are skipped. The position is the id's index in ext2, else the parsed
                // sortIndex, and an out-of-range value appends; e.g. with three channels in my
                // list, index 1 inserts as the second entry while index 5 appends.
                if (!oldActivitys.contains(temp) && !myChannels.contains(temp)) {
                    if (sortIdList.contains(temp.id)) {
                        temp.sortIndex = sortIdList.indexOf(temp.id);
                    }
                    if (myChannels.size() >= temp.sortIndex && temp.sortIndex >= 0) {
                        myChannels.add(temp.sortIndex, temp);
                    } else {
                        myChannels.add(temp);
                    }
                }
            }

            if (oldActivitys != null) {
                for (int i = 0; i < oldActivitys.size(); i++) {
                    Channel channel = oldActivitys.get(i);
                    // Archived activities go to the end of more unless a channel with the same id
                    // is already there.
                    if (!moreChannels.contains(channel)) {
                        moreChannels.add(channel);
                    }
                }
            }

            if (mChannelMap == null) {
                // The map is created once and reused; later calls only replace its three entries.
                mChannelMap = new ConcurrentHashMap<>();
            }
            mChannelMap.put(MY_CHANNEL_KEY, myChannels);
            mChannelMap.put(MORE_CHANNEL_KEY, moreChannels);
            mChannelMap.put(ACTIVITY_CHANNEL_KEY, activitys);

            if (!hasCategory) {
                // Without a category query, the set's own preferenceKey decides mCategory.
                mCategory = data.preferenceKey;
            }
        } else {
            if (mChannelMap != null) {
                // A null set empties the map but keeps it non-null, so getChannelMap will not
                // rebuild it.
                mChannelMap.clear();
            }
        }
    }

    /**
     * 合并从网上下载的数据和本地文件缓存，本地保存上一次最后更新的活动栏目。
     * @param remote    下载下来的网络数据
     * @param cached    本地缓存的数据
     * @return 合并后的数据
     */
    ChannelSet mergeData(ChannelSet remote, ChannelSet cached) {
        if (remote == null) {
            // With no download, the asset file for mCategory is returned and the cache is ignored.
            remote = loadDataFromAssets(mCategory);
        } else if (cached != null) {
            // The download inherits the cache's archived activities, so they survive even when no
            // merge follows.
            remote.ext1 = cached.ext1;

            /*
             * 合并条件：
             * 1、远程时间与当前时间相差不超过两小时；
             * 2、远程更新时间早于本地更新时间，或本地存有以前的活动栏目
             */
            if (isFresh(remote.time)
                    && (remote.timestamp != remote.time || mCachedData != null)
                    && mCachedData != null) {

                // Together the outer tests reduce to: server time within two hours of now and
                // mCachedData non-null. Inside, the merge runs if the server timestamp is older
                // than the cached one or the cache holds archived activities; otherwise the
                // download is returned with only ext1 copied.
                if (remote.timestamp < cached.timestamp || !TextUtils.isEmpty(mCachedData.ext1)) {
                    ArrayList<Channel> archivedActivities = ChannelService.parseChannelList(cached.ext1, 2);
                    ArrayList<Channel> remoteActivities = ChannelService.parseChannelList(remote.activity, 2);
                    // Archived activities the server still offers are kept; ones it dropped are
                    // forgotten.
                    archivedActivities.retainAll(remoteActivities);

                    // From here the cached set is edited and becomes the result.
                    cached.activity = ChannelService.channelsToJson(remoteActivities, 2);
                    cached.ext1 = ChannelService.channelsToJson(archivedActivities, 2);

                    ArrayList<Channel> cachedChannels = new ArrayList<>();
                    ArrayList<Channel> remoteChannels = new ArrayList<>();
                    ArrayList<Channel> myList = ChannelService.parseChannelList(cached.myChannel, 0);
                    ArrayList<Channel> moreChannels = ChannelService.parseChannelList(cached.moreChannel, 1);
                    ArrayList<Channel> remoteMyChannels = ChannelService.parseChannelList(remote.myChannel, 0);
                    ArrayList<Channel> remoteMoreChannels = ChannelService.parseChannelList(remote.moreChannel, 1);

                    // Example: cached my [A,B], more [C]; remote my [A], more [C,D]. My keeps [A],
                    // more keeps [C], the channels new to this device are [D], and the new more
                    // list is [D,C].
                    cachedChannels.addAll(myList);
                    cachedChannels.addAll(moreChannels);

                    remoteChannels.addAll(remoteMyChannels);
                    remoteChannels.addAll(remoteMoreChannels);

                    //保留我的频道栏中仍出现在远程列表中的频道
                    myList.retainAll(remoteChannels);

                    //保留更多栏中仍出现在远程列表中的频道
                    moreChannels.retainAll(remoteChannels);

                    //远程列表中本地没有的频道，加上保留的更多栏频道，组成新的更多栏
                    remoteChannels.removeAll(cachedChannels);
                    remoteChannels.addAll(moreChannels);

                    //保留不在更多栏中的活动频道，并添加到更多栏
                    archivedActivities.removeAll(remoteChannels);
                    remoteChannels.addAll(archivedActivities);

                    //按服务器排序把新增的活动频道插入我的频道
                    ArrayList<String> sortString = ChannelService.parseNavIds(remote.ext2);
                    // Unlike applyData, an activity whose id is absent from ext2 is not added at
                    // all; an index beyond the list end appends.
                    for (int i = 0; i < remoteActivities.size(); i++) {
                        Channel temp = remoteActivities.get(i);
                        if (sortString.contains(temp.id)) {
                            if (!archivedActivities.contains(temp)) {
                                temp.sortIndex = sortString.indexOf(temp.id);
                                if (myList.size() >= temp.sortIndex && temp.sortIndex >= 0) {
                                    myList.add(temp.sortIndex, temp);
                                } else {
                                    myList.add(temp);
                                }

                            }
                        }
                    }

                    cached.myChannel = ChannelService.channelsToJson(myList, 0);

                    cached.moreChannel = ChannelService.channelsToJson(remoteChannels, 1);
                    
                    // Server ordering and preference key replace the cached ones.
                    cached.ext2 = remote.ext2;
                    cached.preferenceKey = remote.preferenceKey;

                    // Forces saveData to upload this set even if the my list text is unchanged.
                    mDataChanged = true;
                    remote = cached;
                }
            }
        }
        return remote;
    }

    private boolean isFresh(long updateTime) {
        long now = System.currentTimeMillis() / 1000L;
        // Absolute difference, so a time up to two hours ahead of the clock counts too; e.g. now
        // minus 7199 is fresh, now minus 7200 is not.
        return Math.abs(updateTime - now) < CACHE_TTL_SECONDS;
    }

    public void saveData(ChannelSet data) {
        if (data == null) {
            OfflineTable.getInstance().deleteChannel(data);
        } else {
            // Uploads only without a category query and when timestamp differs from time, and then
            // only if nothing is cached, the my list changed, or a merge happened; timestamp is
            // set to now in seconds first. The offline table is updated for every non-null set.
            if ((mCachedData == null || !data.myChannel.equals(mCachedData.myChannel) || mDataChanged) && !hasCategory && data.timestamp != data.time) {
                data.timestamp = System.currentTimeMillis() / 1000L;
                mDataChanged = false;
                // The save callback ignores the reply, so local data never waits on or reacts to
                // the upload.
                ChannelService.getInstance().saveUserChannels(data, new ChannelSaveCallback(this));
            }
            OfflineTable.getInstance().updateChannel(data);
        }
    }

    /**
     * 从assets文件夹下获取Channel资源
     * @param category 分类
     * @return 解析出的数据
     */
    private ChannelSet loadDataFromAssets(String category) {
        String channelResource = "channel.txt";
        // An empty or unknown key reads channel.txt.
        if (!TextUtils.isEmpty(category)) {
            switch (category) {
                case "ch_publish":
                    channelResource = "channel_publish.txt";
                    break;
                case "ch_male":
                    channelResource = "channel_male.txt";
                    break;
                case "ch_female":
                    channelResource = "channel_female.txt";
                    break;
                case "ch_cartoon":
                    channelResource = "channel_cartoon.txt";
                    break;
                case "ch_earclub":
                    channelResource = "channel_voice.txt";
                    break;
                default:
                    channelResource = "channel.txt";
                    break;
            }
        }
        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = APP.getAppContext().getAssets();
        BufferedReader bf = null;

        try {
            bf = new BufferedReader(new InputStreamReader(assetManager.open(channelResource)));
            String line;
            while ((line = bf.readLine()) != null) {
                // Line breaks are dropped as lines are joined.
                stringBuilder.append(line);
            }
        } catch (IOException exception) {
            exception.printStackTrace();
            // On a read error the buffer is emptied, so partially read text is never parsed.
            stringBuilder.delete(0, stringBuilder.length());
        }
        return ChannelService.getInstance().parseUserChannel(stringBuilder.toString().trim());
    }

    public int getCurrentChannelIndex(){
        return getChannelIndex(mCategory);
    }

    /**
     * 根据Channel的类型查找其所在的Index
     * @param channelType   频道类型
     * @return  Channel在频道列表中的位置，找不到时为0
     */
    public synchronized int getChannelIndex(String channelType) {
        // Returns the first position in my channels whose id equals channelType; 0 when the type
        // is empty, the map is unbuilt or no id matches, so a miss looks the same as the first
        // channel.
        int index = 0;
        checkReadClub(channelType);

        if (!TextUtils.isEmpty(channelType) && mChannelMap != null) {
            ArrayList<Channel> channels = mChannelMap.get(MY_CHANNEL_KEY);
            if (channels != null) {
                int size = channels.size();
                for (int i = 0; i < size; i++) {
                    if (channelType.equals(channels.get(i).id)) {
                        index = i;
                        break;
                    }
                }
            }
        }
        return index;
    }

    private void checkReadClub(String channelType) {
        if ("ch_readClub".equals(channelType)) {
        }
    }
}
