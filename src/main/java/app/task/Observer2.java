package app.task;

/**
 * Gets the result of a Subject; which thread it runs on depends on notifyObserversPosted.
 */
public interface Observer2 {

    /**
     * @param subject 任务
     * @param success true表示完成, false失败.
     * @param arg     附加参数
     */
    void onNotify(Subject subject, boolean success, Object arg);
}
