/*
 * Draws one row of the downloading list and reports clicks on it. bind stores the item, writes its
 * title, book name and a status text chosen from downloadStatus, and sets the tail view from the
 * same status. It then attaches click listeners that call the DownloadDataCallback set by the
 * adapter. For non-ChapterBean items that are downloading, a ValueAnimator kept on the holder
 * animates the status text from the last shown size to the latest one. The adapter may rebind the
 * holder at any time, so each render resets the colour and the hint before filling them.
 */
package com.torbedor.iReader.batch.adapter;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.batch.model.DownloadData;
import com.torbedor.iReader.batch.ui.view.DownloadingStatusView;
import com.torbedor.iReader.core.download.logic.BatchDownloaderManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.voice.entity.ChapterBean;
import download.DownloadInfo2;
import cartoon.cache.PaintTaskManager;
import download.callback.DownloadDataCallback;

/**
 * Represents the ViewHolder for each item of the 'Downloading' list.
 */
public class DownloadingViewHolder extends RecyclerView.ViewHolder {

    public static final String TAG = DownloadingViewHolder.class.getSimpleName();
    private View itemView;
    private TextView titleView;
    private TextView bookNameView;
    private TextView statusView;
    private TextView pauseHintView;
    private ImageView clearButton;
    private DownloadingStatusView tailView;
    private View dividerView;
    /**
     * The item last bound; the adapter's refreshItem compares against it to find this row.
     */
    public DownloadData data;

    /**
     * Set once by the adapter at creation and read by the click listeners when a click happens.
     */
    DownloadDataCallback listener;

    /**
     * Duration in milliseconds of the progress text animation.
     */
    private static final int PROGRESS_DURATION_MS = 2000;
    /**
     * Holds the downloaded size the last animation aimed at. The next animation starts from this
     * value, and cancelProgressAnimation keeps it.
     */
    private long lastProgress;
    private ValueAnimator progressAnimator;

    public DownloadingViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;

        titleView = (TextView) itemView.findViewById(R.id.tv_download_title);
        bookNameView = (TextView) itemView.findViewById(R.id.tv_download_book_name);
        statusView = (TextView) itemView.findViewById(R.id.tv_download_status);
        pauseHintView = (TextView) itemView.findViewById(R.id.tv_download_status_pause_hint);
        clearButton = (ImageView) itemView.findViewById(R.id.iv_download_clear);
        tailView = (DownloadingStatusView) itemView.findViewById(R.id.iv_tail);
        dividerView = itemView.findViewById(R.id.download_divider);
    }

    public void bind(DownloadData item, DownloadingViewHolder vH) {
        data = item;
        renderData(item);
        updateTailState(item);
        bindClickListeners(item, vH);
    }

    public void setListener(DownloadDataCallback listener) {
        this.listener = listener;
    }

    /**
     * vH is not used here. Each listener captures this holder and the item bound now, and a later
     * bind replaces them.
     */
    private void bindClickListeners(final DownloadData item, final DownloadingViewHolder vH) {
        itemView.setOnClickListener(new ItemClickListener(this, item));
        tailView.setOnClickListener(new TailClickListener(this, item));
        clearButton.setOnClickListener(new ClearClickListener(this, item));
    }

    private void renderData(DownloadData data) {
        if (data != null) {
            titleView.setText(data.getChapterName());
            // ChapterBean titles may wrap to two lines; other items show one line. Both end with
            // an ellipsis.
            if (data instanceof ChapterBean) {
                titleView.setMaxLines(2);
                titleView.setEllipsize(TextUtils.TruncateAt.END);
            } else {
                titleView.setMaxLines(1);
                titleView.setEllipsize(TextUtils.TruncateAt.END);
            }

            if (!TextUtils.isEmpty(data.getBookName())) {
                bookNameView.setVisibility(View.VISIBLE);
                bookNameView.setText(data.getBookName());
            } else {
                bookNameView.setVisibility(View.GONE);
            }

            // Resets the colour and hint first, so a reused row keeps neither the needs-buy colour
            // nor another item's hint.
            statusView.setTextColor(1495409186);
            pauseHintView.setVisibility(View.GONE);
            switch (data.downloadStatus) {
                case -2:
                case 1: //downloading
                    // For ChapterBean items the text is the progress string from
                    // BatchDownloaderManager. The pause hint shows whenever that string is
                    // non-empty.
                    if (data instanceof ChapterBean) {
                        String progress = BatchDownloaderManager.instance().getDownloadProgress(
                                ((ChapterBean) data).mBookId, data.getChapterId());
                        statusView.setText(progress);
                        pauseHintView.setVisibility(StringUtil.isEmpty(progress) ? View.GONE : View.VISIBLE);
                    } else {
                        DownloadInfo2 info2 = PaintTaskManager.getInstance().getPaintInfo(data.getBookId(), data.getChapterId());
                        // Animates only when the file size is positive and not exceeded by the
                        // downloaded size; otherwise the status text is left as it was. The check
                        // info2.status == 1 is passed as isFirst.
                        if (info2 != null && info2.fileSize > 0 && info2.fileSize >= info2.downloadedSize) {
                            pauseHintView.setVisibility(View.GONE);
                            animateProgress(statusView, info2.downloadedSize, info2.fileSize, info2.status == 1);
                        } else {
                            pauseHintView.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 3: //queuing
                    cancelProgressAnimation();
                    String queuing = PluginRely.getAppContext().getResources().getString(R.string.download_state_quenueing);
                    statusView.setText(queuing);
                    break;
                case 0: //paused
                    cancelProgressAnimation();
                    String pause = PluginRely.getAppContext().getResources().getString(R.string.download_state_pause);
                    statusView.setText(pause);
                    break;
                case 2: //paused
                    cancelProgressAnimation();
                    String pause2 = PluginRely.getAppContext().getResources().getString(R.string.download_state_pause);
                    statusView.setText(pause2);
                    break;
                // Only stops the animation and keeps the old text. The adapter's
                // updateDownloadStatus removes items with this status.
                case 4: //finished
                    cancelProgressAnimation();
                    break;
                case -1: //error
                    cancelProgressAnimation();
                    String error = PluginRely.getAppContext().getResources().getString(R.string.download_state_error);
                    statusView.setText(error);
                    break;
                case 8: //needs buy
                    cancelProgressAnimation();
                    String needsBuy = PluginRely.getAppContext().getResources().getString(R.string.download_state_needs_buy);
                    // Needs-buy is the only state that sets its own text colour, overriding the
                    // reset above.
                    statusView.setTextColor(-1551027);
                    statusView.setText(needsBuy);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Clearing the field lets the next animateProgress start a fresh animation.
     */
    private void cancelProgressAnimation() {
        if (progressAnimator != null) {
            if (progressAnimator.isRunning())
                progressAnimator.cancel();
            progressAnimator = null;
        }
    }

    /**
     * Animates the status text from the last shown progress to the new one.
     * @param target the TextView showing the progress.
     * @param newProgress the new downloaded size.
     * @param fileSize the whole file size.
     * @param isFirst when true, an animation that is still running is left alone.
     */
    private void animateProgress(TextView target, long newProgress, final long fileSize, boolean isFirst) {
        // A new animation starts unless one is still running and isFirst is true. If one is
        // running and isFirst is true, nothing happens. If one is running and isFirst is false, it
        // is cancelled and a new one starts from lastProgress.
        if (progressAnimator == null || !progressAnimator.isRunning() || !isFirst) {
            if (progressAnimator != null && progressAnimator.isRunning()) {
                progressAnimator.cancel();
                progressAnimator = null;
            }
            progressAnimator = ValueAnimator.ofObject(new ProgressEvaluator(), lastProgress, newProgress);
            progressAnimator.setDuration((long) PROGRESS_DURATION_MS);
            progressAnimator.addUpdateListener(new ProgressUpdateListener(this, target, fileSize));
            progressAnimator.start();
            // lastProgress moves to the target now, not when the animation ends. For example, if
            // an animation from 0 to 500 is cancelled partway, a later call with 800 animates from
            // 500 to 800.
            lastProgress = newProgress;
        }
    }

    /**
     * Maps downloadStatus to a tail view state: -2, 1 and 4 give 1; 0, 2 and 8 give 2; 3 gives 3;
     * -1 gives 4; any other value gives 0.
     */
    private void updateTailState(DownloadData data) {
        if (data != null) {
            int downloadStatus;
            switch (data.downloadStatus) {
                case -2:
                case 1:
                case 4:
                    downloadStatus = 1;
                    break;
                case 0:
                case 2:
                case 8:
                    downloadStatus = 2;
                    break;
                case -1:
                    downloadStatus = 4;
                    break;
                case 3:
                    downloadStatus = 3;
                    break;
                default:
                    downloadStatus = 0;
                    break;
            }
            tailView.setState(downloadStatus);
        }
    }

    /**
     * ValueAnimator.ofObject needs an evaluator to step between the Long start and end values.
     */
    private static class ProgressEvaluator implements TypeEvaluator {
        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            return interpolate(fraction, (Long)startValue, (Long)endValue);
        }

        public Long interpolate(float fraction, Long t1, Long t2) {
            // Interpolates linearly, and the cast to long truncates the fraction. For example,
            // fraction 0.25 from 100 to 500 gives 100 + 400 × 0.25 = 200.
            return (long)(t1 + (t2 - t1) * fraction);
        }
    }
}
