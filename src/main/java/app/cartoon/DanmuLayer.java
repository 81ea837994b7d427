/*
 * Scrolls a queue of DanmuDrawer items from the layer's right edge to its left as an
 * AnimationClock calls onUpdate, and draws them. danmuList holds every drawer in order, passedList
 * holds those gone off the left, visibleList holds those being drawn, and addedDanmus stops a
 * Danmu being added twice. A drawer's time is its predecessor's time plus its crossing time, and
 * the drawer enters when the clock reaches its predecessor's time. Clock start, pause, restart and
 * stop run as Runnables posted to the application's handler.
 */
package app.cartoon;

import android.graphics.Canvas;
import android.os.Handler;
import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.cartoon.danmu.model.Danmu;
import com.torbedor.iReader.cartoon.danmu.model.DanmuDrawer;
import com.torbedor.iReader.cartoon.view.ZoomImageView;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import reader.image.ReaderConstants;

class DanmuLayer implements AnimationClock.TimeListener {

	List<DanmuDrawer> danmuList = Collections
			.synchronizedList(new ArrayList<DanmuDrawer>());
	private List<DanmuDrawer> passedList = Collections
			.synchronizedList(new ArrayList<DanmuDrawer>());

	private List<DanmuDrawer> visibleList = Collections
			.synchronizedList(new ArrayList<DanmuDrawer>());

	private List<Danmu> addedDanmus = Collections
			.synchronizedList(new ArrayList<Danmu>());
	View view;
	AnimationClock animator;

	private int pixelsPerDip;
	private float pixelsPerMs;

	private int left;
	private int top;
	private int right;
	private int bottom;

	DanmuLayer(View view, long duration, long delay) {

		this.view = view;

		pixelsPerDip = Util.dipToPixel2(APP.getAppContext(), 1);
		if (duration > 0) {
			// Speed is 360 dip per duration: 6000 ms at 3 px per dip gives 0.18 px/ms. A duration
			// of 0 or less leaves it at 0, and onUpdate then only pauses.
			pixelsPerMs = 360.0f / duration * pixelsPerDip;
		}

		animator = new AnimationClock(delay);
		animator.setListener(this);
		initTasks();
	}

	private Runnable refreshTask;
	private Runnable pauseTask;
	private Runnable stopTask;
	private Runnable restartTask;

	/**
	 * Each task is created once so that reset can remove the same instances from the handler.
	 */
	private void initTasks() {
		if (refreshTask == null) {
			refreshTask = new RefreshTask(this);
		}

		if (pauseTask == null) {
			pauseTask = new PauseTask(this);
		}

		if (restartTask == null) {
			restartTask = new RestartTask(this);
		}

		if (stopTask == null) {
			stopTask = new StopTask(this);
		}
	}

	public void setView(View view) {
		this.view = view;
	}

	public void setBounds(int left, int top, int right, int bottom) {
		// Only a change in width forces a re-layout.
		boolean boundsChanged = getWidth() != right - left;
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;

		// re-calculate drawers
		if (boundsChanged) {
			// Passing true recomputes every drawer's time for the new width.
			layoutDanmus(boundsChanged);
			// force restart animator for re-layout changed danmu bounds
			if (animator != null
					&& (animator.isRunning() || animator.isPaused())) {
				// Progress made against the old times is dropped, and the clock is restarted from
				// zero.
				passedList.clear();
				visibleList.clear();
				scheduleRestart();
			} else {
				scheduleRefresh();
			}
		} else {
			scheduleRefresh();
		}
	}

	public void scheduleRefresh() {
		IreaderApplication.getInstance().post(refreshTask);
	}

	public boolean isAnimating() {
		return animator != null && animator.isRunning();
	}

	public void schedulePause() {
		IreaderApplication.getInstance().post(pauseTask);
	}

	public void scheduleRestart() {
		IreaderApplication.getInstance().post(restartTask);
	}

	/**
	 * A stop is posted only when there were drawers; then any of the four tasks still queued on
	 * the handler is removed.
	 */
	void reset() {
		if (danmuList.size() != 0) {
			danmuList.clear();
			visibleList.clear();
			passedList.clear();
			addedDanmus.clear();
			IreaderApplication.getInstance().post(stopTask);
		}

		Handler handler = IreaderApplication.getInstance().getHandler();
		if (handler != null) {
			handler.removeCallbacks(refreshTask);
			handler.removeCallbacks(pauseTask);
			handler.removeCallbacks(restartTask);
			handler.removeCallbacks(stopTask);
		}
	}

	List<DanmuDrawer> getDanmuList() {
		return danmuList;
	}

	void addDanmu(Danmu danmu) {
		if (danmu != null) {
			insertDanmu(danmuList.size(), danmu);
		}
	}

	/**
	 * Duplicates are ignored and a location past the end appends. The drawer is measured first
	 * because layoutDanmus reads its width.
	 */
	private void insertDanmu(int location, Danmu danmu) {
		if (danmu != null && !addedDanmus.contains(danmu)) {
			addedDanmus.add(danmu);
			DanmuDrawer drawer = new DanmuDrawer(danmu);
			drawer.measure();
			if (location <= danmuList.size()) {
				danmuList.add(location, drawer);
			} else {
				danmuList.add(drawer);
			}
			layoutDanmus(false);
		}
	}

	/**
	 * Unlike insertDanmu, this places the drawer right after the passed and visible ones and runs
	 * no layout. It schedules a refresh even for a duplicate.
	 */
	void appendDanmu(Danmu danmu) {
		if (danmu != null) {
			if (!addedDanmus.contains(danmu)) {
				addedDanmus.add(danmu);
				DanmuDrawer drawer = new DanmuDrawer(danmu);
				drawer.measure();
				int position = passedList.size() + visibleList.size();
				danmuList.add(position, drawer);
			}
			scheduleRefresh();
		}
	}

	/**
	 * Drawers draw in layer coordinates; save and restore undo the translation.
	 */
	public void drawDanmus(Canvas canvas) {
		int size = visibleList == null ? 0 : visibleList.size();
		if (size > 0) {
			canvas.save();
			canvas.translate(getLeft(), getTop());
			for (int i = 0; i < size; i++) {
				visibleList.get(i).draw(canvas);
			}
			canvas.restore();
		}
	}

	@Override
	public void onUpdate(long currentTime) {
		// Nothing can move without speed, width or items, so the clock is paused.
		if (pixelsPerMs <= 0 || getWidth() <= 0 || danmuList.size() == 0) {
			LOG.I("onUpdate", " return (getWidth() <= 0)" + (getWidth() <= 0)
					+ " size: " + danmuList.size());
			schedulePause();
			return;
		}

		// The window starts at the first drawer not yet passed; for example, 3 passed out of 10
		// drawers gives indices 3 and 4.
		int from = passedList == null ? 0 : passedList.size();
		int to = danmuList.size();
		// only show at most 2 items one time
		if (from + 2 < to) {
			to = from + 2;
		}

		for (int i = from; i < to; i++) {
			DanmuDrawer drawer = danmuList.get(i);
			if (!visibleList.contains(drawer)) {
				visibleList.add(drawer);
			}
			if (drawer != null) {
				long prevTime = i == 0 ? 0 : danmuList.get(i - 1).getTime();
				layoutDanmu(prevTime, drawer, false);
				// The time is clamped at 0 so a drawer waiting its turn sits at the right edge.
				// With width 1080, 0.18 px/ms, predecessor at 6000 ms and clock at 7000 ms, x =
				// 1080 - 180 = 900.
				long deltaTime = i == 0 ? currentTime : Math.max(currentTime
						- danmuList.get(i - 1).getTime(), 0);
				int dis = (int) (getWidth() - deltaTime * pixelsPerMs);
				drawer.setPosition(dis, 0);
				// hide drawers, which are out off left, from visibleList
				if (drawer.getRight() <= getLeft()
						&& !passedList.contains(drawer)) {
					passedList.add(drawer);
					visibleList.remove(drawer);
					// When the last drawer leaves, passedList is emptied and the clock restarted,
					// so the queue plays again.
					if (i == danmuList.size() - 1) {
						passedList.clear();
						animator.restart(this);
					}
				}
			}
		}

		invalidateView();
	}

	final void invalidateView() {
		if (view instanceof ZoomImageView) {
			((ZoomImageView) view).invalidateLayer();
		}
	}

	private void layoutDanmus(boolean boundsChanged) {
		for (int i = 0; i < danmuList.size(); i++) {
			if (danmuList.get(i) != null) {
				long prevTime = i == 0 ? 0 : danmuList.get(i - 1).getTime();
				layoutDanmu(prevTime, danmuList.get(i), boundsChanged);
			}
		}
	}

	/**
	 * A time is set only when it is 0, equals prevTime, or the bounds changed. A drawer narrower
	 * than the layer gets width / pixelsPerMs, e.g. 1000 / 0.2 = 5000 ms. A wider drawer also gets
	 * (drawer width + HEADER_HEIGHT - width) / pixelsPerMs.
	 */
	private void layoutDanmu(long prevTime, DanmuDrawer drawer,
			boolean boundsChanged) {
		if (drawer != null && (0 == drawer.getTime()
				|| drawer.getTime() == prevTime || boundsChanged)) {
			long deltaTime = 0;
			if (drawer.getWidth() >= getWidth()) {
				deltaTime = (long) ((1.0f * getWidth()) / pixelsPerMs + (1.0f * (drawer
						.getWidth() + ReaderConstants.HEADER_HEIGHT - getWidth())) / pixelsPerMs);
			} else {
				deltaTime = (long) (getWidth() * 1.0f / pixelsPerMs);
			}
			drawer.setTime(prevTime + deltaTime);
		}
	}

	@Override
	public void onRateReset(float newRate) {
	}

	@Override
	public void onRateChanged(float newRate) {

	}

	public int getLeft() {
		return left;
	}

	public int getRight() {
		return right;
	}

	public int getTop() {
		return top;
	}

	public int getBottom() {
		return bottom;
	}

	public int getHeight() {
		return bottom - top;
	}

	public int getWidth() {
		return right - left;
	}

}
