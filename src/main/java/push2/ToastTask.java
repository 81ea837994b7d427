package push2;

import com.torbedor.iReader.ui.view.widget.ToastUtil;

/**
 * Task for toast
 */
class ToastTask implements Runnable {
	final String msg;

	ToastTask(String msg) {
		super();
		this.msg = msg;
	}

	@Override
	public void run() {
		ToastUtil.showToast(msg);
	}
}
