package push2;

import android.support.v4.util.ArrayMap;

import app.norrevo.NorrevoMessage;
import app.norrevo.MessageListener;
import com.torbedor.iReader.BroadcastReceiver.NorrevoBroadcastReceiver;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.thirdplatform.push.MultiPushAgent;
import com.torbedor.iReader.thirdplatform.push.PushHelper;
import com.torbedor.iReader.thirdplatform.push.PushManager;
import com.torbedor.iReader.thirdplatform.push.PushMessage;
import com.torbedor.iReader.tools.LOG;
import util.Logger;

import java.util.List;
import java.util.Set;

/**
 * 基于Nocket消息处理
 *
 */
public class PushListener implements MessageListener {
	private static final String TAG = "MockNorrevoListener";

	@Override
	public void onConnected() {
		Logger.info("onActive");
	}

	@Override
	public void onMessages(List<NorrevoMessage> messages) {
		Logger.info("onOfflineMessage");

		// Offline messages are handled in delivery order, the same way as realtime ones.
		for (NorrevoMessage msg : messages) {
			handleMessage(msg);
		}
	}

	@Override
	public void onFailed() {
		Logger.info("onUserOnline");
	}

	@Override
	public void onMessage(NorrevoMessage message) {
		Logger.info("onRealtimeMessage getTitle:" + message.getTitle() + " getContent:" + message.getContent());
		handleMessage(message);
	}

	@Override
	public void onMessageIds(Set<String> set) {
		Logger.info("onTagList");
	}

	@Override
	public void onDisconnected() {
		Logger.info("onLost");
	}

	private void handleMessage(NorrevoMessage msg) {
		Logger.info("onDealWithMessage message:" + msg);
		// 推送消息
		if (msg != null && msg.getType() == 0) {
			PushMessage pushMessage = PushHelper.parseMessage(msg.getContent(), null, true);
			if (pushMessage != null) {
				try {
					String channel = MultiPushAgent.getInstance().getAppKey();

					ArrayMap<String, String> map = new ArrayMap<String, String>();
					map.put("pushid", pushMessage.id);
					map.put("type", "anis");
					map.put("deviceId", channel);
					// The receipt event is logged before dispatch, for every parsed push,
					// including the types returned early below.
					BEvent.event("push", map);

					// Type 7 only stores the refresh-pull setting and shows nothing.
					if (pushMessage.action.equals(String.valueOf(PushHelper.ACTION_REFRESH_PULL))) {
						SPHelperTemp.getInstance().setString(PushHelper.REFRESH_PULL_KEY, pushMessage.data);
						return;
					}

					if (pushMessage.action.equals(String.valueOf(2))) {//用户响应
						PushManager.getInstance().handleNotifyAction(APP.getAppContext(), pushMessage);
						return;
					}

					if (pushMessage.action.equals(String.valueOf(8))) {
						PushManager.getInstance().handleUserAction(APP.getAppContext(), pushMessage);
						return;
					}

					if (pushMessage.action.equals(String.valueOf(9))) {
						PushManager.getInstance().handleMonitorPush(APP.getAppContext(), pushMessage);
						return;
					}
					LOG.E("pushTest", "to PushManager.getInstance().showPush" );
					PushManager.getInstance().handlePush(APP.getAppContext(), pushMessage);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					LOG.E("pushTest", "parser yunba Payload error" );
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (msg != null && msg.getType() == 2) {
			NorrevoBroadcastReceiver.sendNorrevoMessage(msg.getContent());
		}
	}

}
