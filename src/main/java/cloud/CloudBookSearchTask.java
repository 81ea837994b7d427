/*
 * Builds the cloud book list shown for a search. It filters the owner's full section by keyword,
 * or copies one page when the keyword is empty, into the owner's shared extraSection. It then
 * posts a ResultNotifier to the presenter view's handler so the UI update runs on that handler's
 * thread.
 */
package cloud;

import android.text.TextUtils;

import com.torbedor.iReader.cloud3.vo.CloudSection.CloudSectionItem;
import com.torbedor.iReader.ui.presenter.CloudPresenter;

import java.util.ArrayList;

class CloudBookSearchTask
implements Runnable {
    final CloudBookManager owner;
    final CloudPresenter view;
    final String keyword;
    final int pageIndex;
    final int tag;

    CloudBookSearchTask(CloudBookManager cloudBookManager, CloudPresenter cloudPresenter, String keyword, int pageIndex, int tag) {
        this.owner = cloudBookManager;
        this.view = cloudPresenter;
        this.keyword = keyword;
        this.pageIndex = pageIndex;
        this.tag = tag;
    }

    @Override
    public void run() {
        // With no view or handler there is nowhere to deliver, so the task stops before touching
        // extraSection.
        if (this.view == null || this.view.getView() == null || this.view.getView().getHandler() == null) {
            return;
        }
        // When allSection holds no books, extraSection is left as it was and its old list is still
        // posted below.
        if (this.owner.allSection != null && this.owner.allSection.bookList != null && this.owner.allSection.bookList.size() > 0) {
            this.owner.extraSection.bookList = new ArrayList();
            if (!TextUtils.isEmpty(this.keyword)) {
                int i = 0;
                while (i < this.owner.allSection.bookList.size()) {
                    CloudSectionItem cloudSectionItem = this.owner.allSection.bookList.get(i);
                    // Matching is a plain case-sensitive substring test on name or author; a book
                    // matching both is added once.
                    if (cloudSectionItem.name.contains(this.keyword) || cloudSectionItem.author.contains(this.keyword)) {
                        this.owner.extraSection.bookList.add(cloudSectionItem);
                    }
                    ++i;
                }
            } else {
                this.owner.extraSection.bookList.addAll(this.owner.getBookList(this.pageIndex).bookList);
            }
        }
        if (this.view != null && this.view.getView() != null && this.view.getView().getHandler() != null) {
            this.view.getView().getHandler().post(new ResultNotifier(this));
        }
    }
}
