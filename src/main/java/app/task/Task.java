package app.task;

/**
 * 任务. 运行完后, 调用{@link #complete()}或{@link #fail()}, 来通知任务调度者.
 *
 */
public abstract class Task extends Subject {
    public static final int STATE_IDLE = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_DONE = 2;
    public static final int STATE_FAILED = 3;

    protected int state = STATE_IDLE;


    public void complete() {
        // setChanged is required, since notify does nothing unless the changed flag is set.
        setChanged();
        notifySuccess();
    }

    public void fail() {
        setChanged();
        notifyFailure();
    }


    /**
     * The queue sets the state only; running the actual work is up to the subclass.
     */
    public void markRunning() {
        state = (STATE_RUNNING);
    }

    public void markFailed() {
        state = (STATE_FAILED);
    }

    public void resume() {
        state = (STATE_RUNNING);
    }

    public void markDone() {
        state = (STATE_DONE);
    }

    /**
     * 获取当前状态
     *
     * @return {@link #STATE_IDLE}, {@link #STATE_RUNNING}, {@link #STATE_DONE},
     * {@link #STATE_FAILED}任意一个
     */
    public int getState() {
        return state;
    }

    /**
     * 设置状态
     *
     * @param state {@link #STATE_IDLE}, {@link #STATE_RUNNING}, {@link #STATE_DONE},
     *              {@link #STATE_FAILED}任意一个
     */
    public void setState(int state) {
        this.state = state;
    }


}
