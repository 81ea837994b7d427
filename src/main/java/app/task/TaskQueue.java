/*
 * Runs Tasks one after another on the main thread. start attaches a TaskCompletionObserver to each
 * task and posts a NextTaskRunner. Each runner marks the head task running, and that task's
 * complete or fail call drives the next dispatch, a cancel or a finish. started and tasks are
 * shared with those helpers, and the methods that touch the list throw when called off the main
 * thread.
 */
package app.task;

import android.os.Looper;

import com.torbedor.iReader.app.IreaderApplication;

import java.util.LinkedList;

/**
 * 任务队列调度者, 只在主线程使用
 */
public class TaskQueue {
    public interface Listener {
        void onFinished();

        void onCancelled();
    }

    private Listener listener;

    /**
     * Set by start and cleared by stop; NextTaskRunner drops the list when it finds this false.
     */
    boolean started = false;
    /**
     * 当前任务列表
     */
    LinkedList<Task> tasks = new LinkedList<Task>();

    public void setListener(Listener l) {
        listener = l;
    }

    /**
     * 启动任务队列
     *
     * @param cancelOnFail true 表示启动一个任务失败, 取消后续任务
     */
    public void start(boolean cancelOnFail) {
        if (!isMainThread()) {
            throw new RuntimeException("only upport main thread!");
        }
        if (started) {
            return;
        }
        started = true;
        // Only tasks in the list at this point get a completion observer.
        for (Task t : tasks) {
            t.addObserver(new TaskCompletionObserver(this, cancelOnFail, t));
        }
        dispatchNext();
    }

    /**
     * 收场.
     *
     * @param done true 表示完成执行结束, false 表示使用外力强制结束
     */
    public void stop(boolean done) {
        if (!isMainThread()) {
            throw new RuntimeException("only support main thread!");
        }
        // After stop the list is null, so getTaskCount reports -1 until addTask creates a new
        // list.
        started = false;
        if (tasks != null) {
            for (Task t : tasks) {
                if (!done) {
                    t.markFailed();
                } else {
                    t.markDone();
                }
            }
            tasks.clear();
            tasks = null;
        }
    }

    /**
     * 队列跑完了.
     */
    public void finish() {
        stop(false);
        if (listener != null) {
            listener.onFinished();
            // The listener is cleared after one callback, so a later finish or cancel notifies
            // nobody.
            listener = null;
        }
    }

    /**
     * 因为某个任务的失败, 取消整个队列引发的.
     */
    public void cancel() {
        stop(false);
        if (listener != null) {
            listener.onCancelled();
            listener = null;
        }
    }

    /**
     * 派发下个任务
     */
    final void dispatchNext() {
        if (!isMainThread()) {
            throw new RuntimeException("only support main thread!");
        }
        // Posting instead of running inline lets the completing task's notification return before
        // the next task is taken.
        IreaderApplication.getInstance().getHandler().post(new NextTaskRunner(this));
    }

    private boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * 添加一个任务
     *
     * @param task
     * @return 链式调用
     */
    public TaskQueue addTask(Task task) {
        if (!isMainThread()) {
            throw new RuntimeException("only support main thread!");
        }
        if (tasks == null) {
            tasks = new LinkedList<Task>();
        }
        tasks.add(task);
        return this;
    }

    /**
     * 当前队列长度
     *
     * @return 小于0表示队列已结束
     */
    public int getTaskCount() {
        if (!isMainThread()) {
            throw new RuntimeException("only support main thread!");
        }
        return tasks == null ? -1 : tasks.size();
    }

}
