package push2;

import android.content.Context;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.crashcollect.CrashHandler;
import com.torbedor.iReader.thirdplatform.push.PushManager;

/**
 * Nocket功能外置，环境中由本类提供
 *
 */
public class NorrevoHost implements app.norrevo.NorrevoHost {
	@Override
	public Context getContext() {
		return IreaderApplication.getInstance();
	}

	/**
	 * 刷新登录状态
	 */
	@Override
	public void release() {
		// Device info is initialized before the login refresh.
		Device.init();
		// 保证登录状态
		Account.getInstance().refreshLoginState(getContext(), null);
	}

	/**
	 * 获取当前阅读ID
	 *
	 * @return
	 */
	@Override
	public String getAppKey() {
		return Account.getInstance().getUserName();
	}

	/**
	 * 获取当前渠道
	 *
	 * @return
	 */
	@Override
	public int getNetworkType() {
		return Device.getNetType();
	}

	/**
	 * 获取当前IMEI
	 *
	 * @return
	 */
	@Override
	public String getDeviceId() {
		return Device.getImei();
	}

	/**
	 * 获取当前IMSI
	 *
	 * @return
	 */
	@Override
	public String getAppVersion() {
		return Device.getImsi();
	}

	/**
	 * 接收消息提示
	 *
	 * @param name
	 * @param value
	 * @param type
	 */
	@Override
	public void reportEvent(String name, String value, int type, String method) {
		PushManager.getInstance().reportPushAction(name, value, type, method);
	}

	/**
	 * 获取长连接地址
	 *
	 * @return
	 */
	@Override
	public String getChannel() {
		return URL.URL_NORREVO_TOKEN;
	}

	/**
	 * 开关闭关
	 */
	@Override
	public boolean isDebug() {
		// Norrevo defaults to enabled when no switch has been saved.
		return SPHelperTemp.getInstance().getBoolean("norrevo_switch", true);
	}

	/**
	 * 线程注册
	 *
	 * @param thread
	 */
	@Override
	public void reportThread(Thread thread) {
		CrashHandler.getInstance().wrapIgnoreThread(thread);
	}

	/**
	 * 在主线程弹出提示
	 *
	 * @param msg
	 */
	@Override
	public void logMessage(String msg) {
		// Posted to the app handler so the toast can be shown from any Norrevo thread.
		IreaderApplication.getInstance().getHandler().post(new ToastTask(msg));
	}

	/**
	 * Nocket记录信息
	 *
	 * @return
	 */
	@Override
	public String getUserId() {
		// The hash of the package name is appended to the file name, so each package gets its own
		// device file.
		return PATH.getBackupDir() + ".norrevo_device" + "com.vellelor.xincao.xdxssq".hashCode();
	}

}
