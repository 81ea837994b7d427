/*
 * Single shared scheduler for read order tasks: one front task at a time, plus background tasks
 * kept by key. Public methods check their arguments and then post runnables through the
 * application object, while the package-private Internal methods change the state directly. A
 * background task stays in backgroundTasks while it runs and is also listed in
 * runningBackgroundTasks until its BackgroundTaskCallback or releaseTask removes it from both.
 * Task states used here are 0 idle, 1 running, 2 paused and 3 canceled, as the state comment
 * lists.
 */
package app.eltetro;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringUtil;

import app.valvivio.ValviVioDownloadManager;
import app.task.Observer2;

import java.util.ArrayList;

public final class ReadOrderTaskManager {

  /**
   * Created on first request by getReadConfig and reused after that.
   */
  private ValviVioDownloadManager readConfig;
  // 并发线程数 默认为1
  private int concurrency = 1;

  /**
   * Upper bound applied by setConcurrency.
   */
  private static final int MAX_CONCURRENT = 5;
  EpubTask frontTask; // 当前执行的前端任务
  // 待执行的后台任务
  ArrayMap<String, EpubTask> backgroundTasks = new ArrayMap<>();
  /**
   * Keys also present in backgroundTasks whose task has been started by
   * startBackgroundTaskInternal.
   */
  ArrayMap<String, EpubTask> runningBackgroundTasks = new ArrayMap<>();

  /**
   * Holder class idiom: the instance is created when getInstance first loads the holder, and JVM
   * class initialization makes that happen once.
   */
  private static class SingletonHolder {
    // 单例模式
    private static final ReadOrderTaskManager INSTANCE = new ReadOrderTaskManager();
  }

  public static ReadOrderTaskManager getInstance() {
    return SingletonHolder.INSTANCE;
  }

  private ReadOrderTaskManager() {
  }

  /**
   * Posts the task for processing and then posts the start request with the observer, in that
   * order; a null task or empty key does nothing.
   */
  public void setFrontTask(EpubTask task, Observer2 observer) {
    if (task == null || StringUtil.isEmpty(task.getTaskKey())) {
      return;
    }
    postFrontTask(task);
    postStartFrontTask(observer);
  }

  /**
   * Same as the two-argument form, with no observer attached on start.
   */
  public void setFrontTask(EpubTask task) {
    if (task == null || StringUtil.isEmpty(task.getTaskKey())) {
      return;
    }
    postFrontTask(task);
    postStartFrontTask((Observer2) null);
  }

  // 启动前端任务
  public void postStartFrontTask(Observer2 observer) {
    IreaderApplication.getInstance().post(new StartFrontTaskRunnable(this, observer));
  }

  // 设置前端订单任务
  public void postFrontTask(final EpubTask task) {
    if (task == null || StringUtil.isEmpty(task.getTaskKey())) {
      return;
    }
    // A task whose key matches the current front task is only logged, so a repeated request for
    // the same key is not posted again.
    if (isFrontTask(task)) {
      LOG.D("VALVIVIO", "setFrontTask  hasFrontTask::" + task.getTaskKey());
    } else {
      IreaderApplication.getInstance().post(new ProcessTaskRunnable(this, task));
    }
  }

  // 取消前端任务
  public void cancelFrontTask() {
    // Posts a ResumeQueueRunnable bound to this manager; cancelTaskInternal takes this path for a
    // key that matches the front task.
    IreaderApplication.getInstance().post(new ResumeQueueRunnable(this));
  }

  public void cancelTask(String taskKey) {
    if (StringUtil.isEmpty(taskKey)) {
      return;
    }
    IreaderApplication.getInstance().post(new RemoveByKeyRunnable(this, taskKey));
  }

  public void addTask(EpubTask task) {
    if (task == null || StringUtil.isEmpty(task.getTaskKey())) {
      return;
    }
    // The background add and the key removal are posted one after the other for the same key.
    addBackgroundTask(task);
    postRemoveTask(task.getTaskKey());
  }

  public void addBackgroundTask(EpubTask task) {
    // The duplicate check runs at call time against backgroundTasks only, not when the posted
    // runnable runs.
    if (task == null || StringUtil.isEmpty(task.getTaskKey()) || isBackgroundTask(task)) {
      return;
    }
    IreaderApplication.getInstance().post(new FinishTaskRunnable(this, task));
  }

  public void releaseTask(EpubTask task) {
    if (task == null || StringUtil.isEmpty(task.getTaskKey())) {
      return;
    }
    // Observers are removed before the map entries, so the task reports nothing further to them.
    task.deleteObservers();
    runningBackgroundTasks.remove(task.getTaskKey());
    backgroundTasks.remove(task.getTaskKey());
  }

  // 是否存在某任务
  public boolean isTaskActive(String taskKey) {
    // Running background tasks remain in backgroundTasks, so they also count as active; an empty
    // key is never active.
    return !StringUtil.isEmpty(taskKey)
        && ((frontTask != null && frontTask.getTaskKey().equals(taskKey))
        || (backgroundTasks != null && backgroundTasks.containsKey(taskKey)));
  }

  // 获取某任务
  public EpubTask getTask(String taskKey) {
    if (!StringUtil.isEmpty(taskKey)) {
      if (frontTask != null && frontTask.getTaskKey().equals(taskKey)) {
        return frontTask;
      }
      if (backgroundTasks != null) {
        return backgroundTasks.get(taskKey);
      }
    }
    return null;
  }

  public int getTaskState(String taskKey) {
    EpubTask task = getTask(taskKey);
    // -1 means no front or background task has this key.
    return task != null ? task.getState() : -1;
  }

  // 是否是前端任务
  private boolean isFrontTask(EpubTask task) {
    // Throws rather than returning false, so callers must check for a null task or key first, as
    // the public methods do.
    if (task == null || task.getTaskKey() == null) {
      throw new RuntimeException("ReadOrderTask or key can not be null");
    }

    String key = task.getTaskKey();
    return frontTask != null && key.equals(frontTask.getTaskKey());
  }

  private boolean isBackgroundTask(EpubTask task) {
    if (task == null || task.getTaskKey() == null) {
      throw new RuntimeException("ReadOrderTask or key can not be null");
    }
    String key = task.getTaskKey();
    return backgroundTasks.containsKey(key);
  }

  private void postRemoveTask(final String key) {
    if (StringUtil.isEmpty(key)) {
      return;
    }
    IreaderApplication.getInstance().post(new RemoveKeyRunnable(this, key));
  }

  private void postCancelFrontTask() {
    IreaderApplication.getInstance().post(new ProcessQueueRunnable(this));
  }

  final void postPauseAllBackground() {
    IreaderApplication.getInstance().post(new ClearTasksRunnable(this));
  }

  final void setFrontTaskInner(EpubTask task) {
    // A key already running in the background is cancelled through a posted request; a key that is
    // only pending is dropped from the map at once.
    if (runningBackgroundTasks.containsKey(task.getTaskKey())) {
      LOG.E("VALVIVIO",
          "setFrontTaskInner mHasExcuteBackgroundReadOrderTasks containsKey::" + task.getTaskKey());
      cancelTask(task.getTaskKey());
    } else if (backgroundTasks.containsKey(task.getTaskKey())) {
      LOG.E("VALVIVIO",
          "setFrontTaskInner mBackgroundReadOrderTasks containsKey::" + task.getTaskKey());
      backgroundTasks.remove(task.getTaskKey());
    }
    // The old front task loses its observers before markFailed, so its listeners hear nothing
    // about being replaced.
    if (frontTask != null) {
      LOG.E("VALVIVIO", "setFrontTaskInner mfrontReadOrderTask != null ");
      frontTask.deleteObservers();
      frontTask.markFailed();
      frontTask = null;
    }
    frontTask = task;
    frontTask.addObserverLast(new ClearCurrentTaskCallback(this));
  }

  // 任务状态: 0 空闲, 1 运行中, 2 暂停, 3 已取消
  void startFrontTaskInternal(Observer2 observer) {
    if (frontTask != null) {
      // Paused tasks resume and idle tasks start; in both cases the observer is attached first and
      // a ProcessQueueRunnable is posted. A running task is only logged and the observer is not
      // attached to it, while a task in state 3 is dropped with its observers and the dialog
      // hidden.
      if (frontTask.getState() == 2) {
        LOG.E("VALVIVIO", "startFrontTaskInternal PAUSED ");
        postCancelFrontTask();
        if (observer != null)
          frontTask.addObserver(observer);
        frontTask.resume();
      } else if (frontTask.getState() == 0) {
        LOG.D("VALVIVIO", "startFrontTaskInternal IDLE ");
        postCancelFrontTask();
        if (observer != null)
          frontTask.addObserver(observer);
        frontTask.markRunning();
      } else if (frontTask.getState() == 3) {
        LOG.E("VALVIVIO", "startFrontTaskInternal CANCELED ");
        APP.hideProgressDialog();
        frontTask.deleteObservers();
        frontTask = null;
      } else if (frontTask.getState() == 1) {
        LOG.E("VALVIVIO", "startFrontTaskInternal RUNNING:: " + frontTask.getTaskKey());
      }
    } else {
      LOG.E("VALVIVIO", "startFrontTaskInternal mfrontReadOrderTask == null ");
    }
  }

  // 前端任务取消
  final void cancelFrontTaskInternal() {
    if (frontTask != null && frontTask.getState() != 3) {
      LOG.D("VALVIVIO", "cancelFrontTaskInternal");
      frontTask.markFailed();
      if (frontTask != null) {
        // 通知任务被取消了
        frontTask.setChanged();
        frontTask.notifyFailure();
      }
      // Message 920004 is sent only when a front task not already in state 3 is cancelled.
      APP.sendEmptyMessage(920004);
    } else {
      LOG.E("VALVIVIO", "cancelFrontTaskInternal  fail");
    }
  }

  void cancelTaskInternal(String taskKey) {
    if (StringUtil.isEmpty(taskKey)) {
      return;
    }
    if (frontTask != null && frontTask.getTaskKey().equals(taskKey)) {
      LOG.D("VALVIVIO", "cancelTaskInternal cancelFrontTask");
      // Front tasks are cancelled through a posted request rather than inline.
      cancelFrontTask();
    } else if (backgroundTasks != null && backgroundTasks.containsKey(taskKey)) {
      EpubTask task = backgroundTasks.get(taskKey);
      // A background task already in state 3 is left in both maps.
      if (task != null && task.getState() != 3) {
        LOG.D("VALVIVIO", "cancelTaskInternal cancelBackgroundTask");
        // Observers go first, so markFailed reports to none of them; the keys are then removed
        // here directly.
        task.deleteObservers();
        task.markFailed();
        backgroundTasks.remove(taskKey);
        runningBackgroundTasks.remove(taskKey);
      }
    }
  }

  // 添加后台任务
  final void addBackgroundTaskInternal(EpubTask task) {
    if (task == null || task.getTaskKey() == null) {
      return;
    }
    // When the front task has the same key, the incoming task is marked done and the front
    // reference is cleared, without the front task itself being touched.
    if (frontTask != null && frontTask.getTaskKey().equals(task.getTaskKey())) {
      LOG.E("VALVIVIO", "addBackgroundTaskInternal equals frontReadOrderTask");
      task.markDone();
      frontTask = null;
    }
    // A key already pending or running keeps its first instance, and the new task is not stored.
    if (!backgroundTasks.containsKey(task.getTaskKey()) && !runningBackgroundTasks.containsKey(
        task.getTaskKey())) {
      LOG.D("VALVIVIO", "addBackgroundTaskInternal");
      backgroundTasks.put(task.getTaskKey(), task);
    }
  }

  // 开始后台任务运行
  void startBackgroundTaskInternal(String taskKey) {
    // Background work never starts while a front task is in state 1, and an empty key is refused.
    if (frontTask != null && frontTask.getState() == 1
        || StringUtil.isEmpty(taskKey)) {
      LOG.E("VALVIVIO", "startBackgroundTaskInternal fail");
      return;
    }
    if (!runningBackgroundTasks.containsKey(taskKey)) {
      EpubTask task = backgroundTasks.get(taskKey);
      // Example: a pending task in state 0 is put in the running map, gets a
      // BackgroundTaskCallback and then starts; a task already in state 1, or a missing key, is
      // only logged.
      if (task != null && task.getState() != 1) {
        runningBackgroundTasks.put(taskKey, task);
        task.addObserverLast(new BackgroundTaskCallback(this, task, taskKey));
        LOG.D("VALVIVIO", "startBackgroundTaskInternal");
        task.markRunning();
      } else {
        LOG.E("VALVIVIO", "startBackgroundTaskInternal fail");
      }
    }
  }

  final void pauseAllBackgroundTasks() {
    if (backgroundTasks != null) {
      LOG.D("VALVIVIO", "pauseAllBackgroundTaskInternal");
      // Running tasks are gathered first and marked done after the loop, so the map is not changed
      // while it is being iterated.
      ArrayList<EpubTask> cancelTasks = null;
      for (EpubTask task : backgroundTasks.values()) {
        if (task != null && task.getState() == 1) {
          if (cancelTasks == null) {
            cancelTasks = new ArrayList<>();
          }
          cancelTasks.add(task);
        }
      }
      if (cancelTasks != null) {
        for (EpubTask task : cancelTasks) {
          task.markDone();
        }
      }
    }
  }

  /**
   * 恢复后台任务
   */
  final void resumeAllBackgroundTasks() {
    ArrayList<EpubTask> cancelTasks = null;
    // Paused and idle tasks are handed to runnables posted on the main looper; tasks in state 3
    // are collected and removed after the loop, so the map is not changed during iteration.
    for (EpubTask task : backgroundTasks.values()) {
      LOG.D("VALVIVIO", "resumeAllBackgroundTaskInternal");
      if (task != null) {
        int state = task.getState();
        if (state == 2) {
          LOG.E("VALVIVIO", "resumeAllBackgroundTaskInternal PAUSED::" + task.getTaskKey());
          Handler handler = new Handler(Looper.getMainLooper());
          handler.post(new RemoveTaskRunnable(this, task));
        } else if (state == 0) {
          LOG.D("VALVIVIO", "resumeAllBackgroundTaskInternal IDLE::" + task.getTaskKey());
          Handler handler = new Handler(Looper.getMainLooper());
          handler.post(new StopTaskRunnable(this, task));
        } else if (state == 3) {
          if (cancelTasks == null) {
            cancelTasks = new ArrayList<>();
          }
          cancelTasks.add(task);
        }
      }
    }
    if (cancelTasks != null) {
      for (EpubTask task : cancelTasks) {
        LOG.E("VALVIVIO",
            "resumeAllBackgroundTaskInternal CANCELED::" + task.getTaskKey());
        task.deleteObservers();
        runningBackgroundTasks.remove(task.getTaskKey());
        backgroundTasks.remove(task.getTaskKey());
      }
    }
  }

  protected void setConcurrency(int concurrency) {
    // Values of zero or below are ignored and larger ones are clamped, e.g. 3 stays 3 and 8
    // becomes 5.
    if (concurrency > 0) {
      this.concurrency = concurrency;
      if (this.concurrency > MAX_CONCURRENT) {
        this.concurrency = MAX_CONCURRENT;
      }
    }
  }

  public int getConcurrency() {
    return this.concurrency;
  }

  public ValviVioDownloadManager getReadConfig() {
    if (readConfig == null) {
      readConfig = new ValviVioDownloadManager();
    }
    return readConfig;
  }

  public void postSetConcurrency(int concurrency) {
    // Posts the new value with a CancelStatusTasksRunnable instead of setting it directly.
    IreaderApplication.getInstance().post(new CancelStatusTasksRunnable(this, concurrency));
  }
}
