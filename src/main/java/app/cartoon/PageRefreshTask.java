/*
 * Resets the zoom of every CartoonPageView child in the controller's container and skips other
 * child types. It then asks the controller to refresh its visible pages with the current child
 * count.
 */
package app.cartoon;

import com.torbedor.iReader.cartoon.view.CartoonPageView;

class PageRefreshTask implements Runnable {
	final CartoonPageController owner;

	PageRefreshTask(CartoonPageController controller) {
		owner = controller;
	}

	@Override
	public void run() {
		for (int i = 0; i < owner.container.getChildCount(); i++) {
			if (owner.container.getChildAt(i) instanceof CartoonPageView) {
				((CartoonPageView) owner.container.getChildAt(i)).resetZoom();
			}
		}
		owner.refreshVisiblePages(owner.container.getChildCount());
	}
}
