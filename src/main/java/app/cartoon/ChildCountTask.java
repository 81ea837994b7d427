/*
 * Runnable that tells the controller to refresh its visible pages, passing the container's current
 * child count.
 */
package app.cartoon;

class ChildCountTask implements Runnable {
	final CartoonPageController owner;

	ChildCountTask(CartoonPageController controller) {
		owner = controller;
	}

	@Override
	public void run() {
		owner.refreshVisiblePages(owner.container.getChildCount());
	}
}
