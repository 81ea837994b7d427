/*
 * Retries loading more notes when the panel's load error view is clicked; clicks on any other view
 * are ignored.
 */
package reader.notes;

import android.view.View;

class OuterClickListener implements View.OnClickListener {
    final ChapNotesPanel panel;

    OuterClickListener(ChapNotesPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View view) {
        if (view == this.panel.loadingErrorView) {
            this.panel.onLoadMore();
        }

    }
}
