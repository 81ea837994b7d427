/*
 * Per-book queue of PaintTask page downloads, keyed by paintId in a TreeMap, so iteration runs in
 * ascending page order. Requests arrive as TaskMessage objects, and handleMessage runs each one
 * under the map's monitor; the helpers it calls take the same monitor again, which is re-entrant.
 * Starting is throttled by n = 1 - countLoading(): a task starts only when countLoading() is 0,
 * and the others are set waiting or paused. startWaiting and startFirstWaiting later promote
 * waiting tasks in page order. Deleting or clearing also stops the matching head download through
 * CartoonHeadManager.
 */
package cartoon.cache;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cartoon.CartoonUtils;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import download.DownloadInfo2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * 漫画下载任务队列
 */
class TaskQueue {
	
	/**
	 * Book path passed to the PATH helpers to locate page files and head files.
	 */
	private String bookPath2 ;
	/**
	 * Keying by paintId means a page is never queued twice.
	 */
	protected final TreeMap<Integer, PaintTask> bookPath = new TreeMap<Integer, PaintTask>();// 以页号为key

	protected boolean stopped;

    public String getBookPath() {
        return bookPath2;
    }

    protected TaskQueue(String bookPath2) {
		this.bookPath2 = bookPath2;
	}
    
	protected ArrayList<PaintTask> getSortedTasks() {
		// Returns a copy, so callers can reorder or change the list without touching the map.
		ArrayList<PaintTask> maps = new ArrayList<PaintTask>(bookPath.values());
		if (maps.size() >= 2) {
			Collections.sort(maps, new PageComparator(this));
		}
		return maps;
	}
	
	protected ArrayList<PaintTask> getVisibleTasks() {
        // Leaves out tasks whose status is 4 and sorts the rest with CartoonUtils.sortChapters.
        ArrayList<PaintTask> maps = new ArrayList<PaintTask>();
        for (Map.Entry<Integer, PaintTask> entry : bookPath.entrySet()) {
            PaintTask bt = entry.getValue();
            if(bt.getDownloadInfo().status != 4)
                maps.add(bt);
        }
        if (maps.size() >= 2) {
            CartoonUtils.sortChapters(maps);
        }
        return maps;
    }

	protected DownloadInfo2 getTask(int page) {
		// Returns null for a page that is not queued.
		PaintTask bt = bookPath.get(page);
		return bt == null ? null : bt.getDownloadInfo();
	}
	
	protected boolean hasTask(int page){
		return bookPath.containsKey(page);
	}

	/**
	 * type selects the branch in handleMessage; taskId names a page for delete, switch and remove;
	 * index is the start state for MSG_ADD; tasks holds an ArrayList<PaintTask> for the add
	 * messages.
	 */
	protected static class TaskMessage {
		// 查加队列中的页
        protected static final int MSG_ADD = 1;
		protected static final int MSG_RESUME = 2;
		protected static final int MSG_PAUSE = 3;
		protected static final int MSG_DELETE = 4;
        protected static final int MSG_CLEAR = 5;
        protected static final int MSG_SWITCH = 7;
		protected static final int MSG_REMOVE = 9;
		protected static final int MSG_START_WAITING = 0x11;
		
		protected static final int MSG_ADD_AND_WAIT = 8; // 新增任务置为等待，并启动等待中的任务

		protected int type;
		protected int taskId;
		protected int index;
		public Object tasks;
	}

	protected void handleMessage(TaskMessage msg) {
		synchronized (bookPath) {
			switch (msg.type) {
			case TaskMessage.MSG_ADD:
				// msg.index becomes the start state: 2 pauses each new task, 3 makes it wait, and
				// other values leave the task as it was given.
				addTasks((ArrayList<PaintTask>) msg.tasks, msg.index);
				break;
			case TaskMessage.MSG_RESUME:
				resumeTasks();
				break;
			case TaskMessage.MSG_PAUSE:
				pauseAll();
				break;
			case TaskMessage.MSG_DELETE:
				deleteTask(msg.taskId);
				break;
            case TaskMessage.MSG_CLEAR:
				clearAll();
                break;
            case TaskMessage.MSG_SWITCH:
			{
				switchTask(msg.taskId);
				break;				
			}

			case TaskMessage.MSG_ADD_AND_WAIT:
				// Adds with start state 3, so new tasks queue as waiting, then starts as many as
				// the free slot allows.
				ArrayList<PaintTask> list = (ArrayList<PaintTask>) msg.tasks;
				if (list != null && list.size() > 0) {
					addTasks(list, 3);
				}
				startWaiting();
				break;	
			case TaskMessage.MSG_REMOVE:
				// Drops the page without cancelling it, then fills the slot it may have held.
				removeTask(msg.taskId);
				startWaiting();			
				break;
			case TaskMessage.MSG_START_WAITING:
				startWaiting();
				break;
				
			default:
				break;
			}
		}
	}

	/** 停止队列中的任务 */
	protected void stop() {
		stopped = true;
	}

	protected int countActive(){
		// Counts tasks whose status is not 4; each task must return a non-null DownloadInfo2 here.
		int count = 0;
		for(Map.Entry<Integer, PaintTask> e: bookPath.entrySet()){
			PaintTask task = e.getValue();
			DownloadInfo2 info = task.getDownloadInfo();
            if (info.status != 4)
				count++;
		}
		return count;
	}
	
	/** 队列中正在下载(连接)的任务数 */
	protected int countLoading() {
		int count = 0;
		for (Map.Entry<Integer, PaintTask> e : bookPath.entrySet()) {
			PaintTask task = e.getValue();
			DownloadInfo2 info = task.getDownloadInfo();
			if (info.status == 1)
				count++;
		}
		return count;
	}

	/** 等待队列中的任务数 */
	protected int countWaiting() {
		int count = 0;
		for (Map.Entry<Integer, PaintTask> e : bookPath.entrySet()) {
			PaintTask task = e.getValue();
			DownloadInfo2 info = task.getDownloadInfo();
			if (info.status == 3)
				count++;
		}
		return count;
	}

	/** 全部开始 */
	private void resumeTasks() {
		synchronized (bookPath) {
			for (Map.Entry<Integer, PaintTask> e : bookPath.entrySet()) {
				PaintTask task = e.getValue();
				DownloadInfo2 info = task.getDownloadInfo();
				// countLoading is recomputed for each task. Example: with nothing loading, the
				// first eligible task in page order starts; if that start makes its status 1,
				// every later eligible task is set waiting.
				if (info.status != 4 && info.status != 1) {
					// 同时下载的任务数上限为 1
					int n = 1 - countLoading();
					if (n <= 0) {
						task.waitForSlot();
						continue;
					}
					task.startDownload();
				}
			}
		}
	}

	// 启动等待中的任务
	private void startWaiting() {
		LOG.I("Tasker", "---startWaiting----");
		synchronized (bookPath) {
			// n is 1 or 0, so at most one waiting task starts per call. Example: nothing loading
			// gives n = 1; the first status 3 task in page order starts, and the next iteration
			// returns.
			int n = 1 - countLoading();
			if (n > 0) {
				int i = 0;
				for (Map.Entry<Integer, PaintTask> e : bookPath.entrySet()) {
					if (i >= n) {
						return;
					}
					PaintTask task = e.getValue();
					// Read for each task; when getNetType returns -1, every task not at status 4
					// is paused instead of started, and i does not advance.
					int netType = DeviceInfor.getNetType(APP.getAppContext());

					DownloadInfo2 info = task.getDownloadInfo();
					if (info != null) {
						if (netType == -1 && info.status != 4) {
							task.pauseTask();
							continue;
						}
						if (info.status == 3) {
							i++;
							task.startDownload();
						}
					}
				}
			}
		}
	}

    private void addTasks(ArrayList<PaintTask> tasks, int startState) {
		synchronized (bookPath) {
			// A null list adds nothing.
			int size = tasks == null ? 0 : tasks.size();
			for (int i = 0; i < size; i++) {
                PaintTask task = tasks.get(i);
				String filePath = PATH.getPaintPath(bookPath2, String.valueOf(task.paintId));
				// Pages whose file already exists at this path are skipped, as are paintIds
				// already queued, so the first task for a page is kept.
				if (FILE.isExist(filePath))
					continue;
				if (!bookPath.containsKey(task.paintId)) {
					switch (startState) {
                    case 2:
						task.pauseTask();
						break;
                    case 3:
						task.waitForSlot();
						break;
					}
                    // The task's page path is recorded in IconCache under its book and paint ids
                    // before the task is queued.
                    IconCache.getInstance().putEntry(task.bookId, task.paintId, task.paintPath);
					bookPath.put(task.paintId, task);
				}
			}
		}
	}

	private void pauseAll() {
		synchronized (bookPath) {
			for (Map.Entry<Integer, PaintTask> e : bookPath.entrySet()) {
				PaintTask task = e.getValue();
				DownloadInfo2 info = task.getDownloadInfo();
                if (info != null && info.status != 4) {
					task.pauseTask();
				}
			}
		}
	}

    private void removeTask(int paintIndex) {
		synchronized (bookPath) {
			// Unlike deleteTask, this neither cancels the task nor stops its head download.
			if (bookPath.containsKey(paintIndex)) {
				bookPath.remove(paintIndex);
			}
		}
	}
	
    private void deleteTask(int paintIndex) {
		synchronized (bookPath) {
			// Stops the page's head download first, even when the page is not queued, then removes
			// and cancels the task.
			CartoonHeadManager.getInstance().stopHead(PATH.getCartoonPaintHeadPath(bookPath2, String.valueOf(paintIndex)));
			if (bookPath.containsKey(paintIndex)) {
				PaintTask task = bookPath.remove(paintIndex);
				if (task != null)
					task.cancelTask();
			}
		}

	}
	
    private void clearAll() {
		synchronized (bookPath) {
			// The iterator's remove lets entries be dropped during the loop; tasks at status 4 are
			// removed without cancelTask, but their head downloads are still stopped.
			Iterator<Map.Entry<Integer, PaintTask>> it = bookPath.entrySet().iterator();
			while (it.hasNext()) {
				PaintTask task = it.next().getValue();
				it.remove();
				CartoonHeadManager.getInstance().stopHead(PATH.getCartoonPaintHeadPath(bookPath2, String.valueOf(task.paintId)));
                if (task.getDownloadInfo().status != 4)
					task.cancelTask();
			}
		}
	}

	private void switchTask(int paintIndex) {
		synchronized (bookPath) {
			// n is computed once, before the switch. Status 1 pauses the page and lets
			// startWaiting pick the next one; 4 is left alone; 2 starts when no task is loading
			// and otherwise waits; 3 and any other status start when free and otherwise pause.
			// Example: page 5 at status 2 while another task loads gives n = 0, so page 5 is set
			// waiting.
			int n = 1 - countLoading();
			if (bookPath.containsKey(paintIndex)) {
				PaintTask task = bookPath.get(paintIndex);
				if (task != null) {
					switch (task.getDownloadInfo().status) {
					case 1:
						task.pauseTask();
						startWaiting();
						break;
					case 4:
						break;
					case 2:
						if (n > 0) {
							task.startDownload();
						} else {
							task.waitForSlot();
						}
						break;
					case 3:
						if (n > 0) {
							task.startDownload();
						} else {
							task.pauseTask();
						}
						break;
					default:
						if (n > 0) {
							task.startDownload();
						} else {
							task.pauseTask();
						}
						break;
					}
				}
			}
		}

	}

    public void startFirstWaiting() {
        synchronized (bookPath) {
            Map.Entry<Integer, PaintTask> it;
            PaintTask task;
            // Looks only at the first task with status 3 in page order; it starts only when
            // countLoading is 0, and the loop stops at that task either way.
            for (Map.Entry<Integer, PaintTask> aBookPath : bookPath.entrySet()) {
                it = aBookPath;
               task = it.getValue();
                if (task.getDownloadInfo().status != 3) {
                    continue;
                }
                int n = 1 - countLoading();
                if (n > 0) {
                    task.startDownload();
                }
                break;
            }
        }
    }

}
