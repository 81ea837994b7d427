/*
 * Delivers the search task's extraSection to the view with its tag; the view is checked again
 * because it may be gone by the time the post runs.
 */
package cloud;

class ResultNotifier
implements Runnable {
    final CloudBookSearchTask task;

    ResultNotifier(CloudBookSearchTask cloudBookSearchTask) {
        this.task = cloudBookSearchTask;
    }

    @Override
    public void run() {
        if (this.task.view != null && this.task.view.getView() != null) {
            this.task.view.getView().onReserveDataIndexed(this.task.owner.extraSection, true, this.task.tag);
        }
    }
}
