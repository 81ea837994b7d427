/*
 * Receives the result of the presenter's asset-id query and, on success, pushes the returned ids
 * into the presenter's data manager and redraws the selection lists. The untyped callback methods
 * cast their payload to a list of integers and forward it to the typed handlers, which do nothing
 * once the presenter's view is detached.
 */
package app.batch.presenter;

import com.torbedor.iReader.batch.ui.SelectionsFragment;
import com.torbedor.iReader.tools.LOG;

import java.util.List;

import app.drasalia.callback.ActionCallback;

class AssetActionListener implements ActionCallback {
    final SelectionPresenter outer;

    AssetActionListener(SelectionPresenter outer) {
        this.outer = outer;
    }

    @Override
    public void onActionCancel(Object data) {
        // Only the List type is checked at runtime here, not the element type, so a payload that
        // is not a List throws ClassCastException.
        onAssetCancel((List<Integer>) data);
    }

    @Override
    public void onActionFailed(Object data) {
        onAssetFailed((List<Integer>) data);
    }

    @Override
    public void onActionSuccess(Object data) {
        onAssetSuccess((List<Integer>) data);
    }

    public void onAssetCancel(List<Integer> assets) {
        if (!outer.isViewAttached()) {
            return;
        }
    }

    public void onAssetSuccess(List<Integer> assets) {
        if (!outer.isViewAttached() || outer.dataManager == null) {
            return;
        }
        outer.dataManager.updateAsset(assets);
        ((SelectionsFragment) outer.getView()).refreshAdapters();
    }

    public void onAssetFailed(List<Integer> list) {
        if (!outer.isViewAttached()) {
            return;
        }
        LOG.E(SelectionPresenter.TAG, "onActionFailed ");
    }

}
