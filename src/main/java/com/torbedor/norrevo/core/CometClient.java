/*
 * Keeps one long-lived socket connection to the push server. connect gets a device id over HTTP
 * when none is stored, asks HTTP for a host:port route and opens a blocking SocketChannel. It then
 * reads the meta packet, sends authorization and drains offline messages, in that order. Frames
 * are a two-byte unsigned length followed by type, code and body; writePacket builds them and
 * readPacket parses them, for the read thread and for WriteTask on the handler thread. The device
 * id is restored at construction from a cache file, a backup path or prefs, and written back to
 * all three.
 */
package com.torbedor.norrevo.core;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import app.http.HttpRequest;
import com.torbedor.iReader.app.URL;
import app.norrevo.NorrevoMessage;
import app.norrevo.MessageListener;
import app.norrevo.RecentMessageIds;
import protocol.InboundMessage;
import protocol.InboundMessages;
import protocol.MessageParser;
import protocol.OutboundMessage;
import protocol.OutboundMessages;
import util.Logger;

/**
 * 管理底层socket长连接的读写，以及连接的建立、授权和离线消息获取
 */
public class CometClient {

    /**
     * Prefix of the device file name; getDeviceFilePath appends the package name's hash code to
     * it.
     */
    public static final String DEVICE_FILE_SUFFIX = ".norrevo_device";

    private static final String HOST = "comet.server.example";
    private static final int PORT = 8082;
    private static final int PROTOCOL_VERSION = 1;
    private static final String PRODUCT_ID = "ireader-norrevo";

    private static final String DEVICE_ID_KEY = "device_id";
    private static final String DEVICE_MODEL = Build.MODEL;

    static final String TAG = CometClient.class.getSimpleName();

    static {
        // Set once when the class loads, before any socket here is opened, so host names resolve
        // to IPv4 addresses first.
        System.setProperty("java.net.preferIPv6Addresses", "false");
    }

    /**
     * Zero means no id yet: connect then fetches one, and getDeviceIdString returns an empty
     * string.
     */
    private long deviceId;
    private SocketChannel channel;
    private List<MessageListener> listeners = new ArrayList<MessageListener>();
    /**
     * Set by connect; send posts to it, so send needs connect to have run first.
     */
    protected Handler handler = null;
    /**
     * True only after connect has finished the whole handshake; cleared at the start of each
     * connect and by stop.
     */
    private boolean connected = false;

    /**
     * 单例初始化
     */
    private static class CometClientHolder {
        /**
         * Built on the first getInstance call through the holder class, which the JVM initializes
         * once and thread-safely; the constructor restores the stored device id.
         */
        private static CometClient instance = new CometClient();
    }


    private CometClient() {
        restoreDeviceId();
    }

    public static CometClient getInstance() {
        return CometClientHolder.instance;
    }

    public void addListener(MessageListener listener) {
        listeners.add(listener);
    }

    /**
     * The handler is stored first because readOffline acknowledges through send; any failure,
     * whether HTTP, parsing or handshake, surfaces as NorrevoException and leaves connected false.
     */
    public void connect(Handler handler) {
        this.handler = handler;
        try {
            connected = false;
            if (deviceId == 0) {
                deviceId = fetchDeviceId();
                saveDeviceId();
                NorrevoPushAgent.getInstance().setCid(getDeviceIdString());
            }

            String route = fetchRoute();
            // The route comes back as host:port, so a route "h:9000" becomes host "h" and port
            // 9000.
            String[] addr = route.split(":");
            // SocketChannel.open with an address connects in blocking mode, so this call waits for
            // the TCP connect to finish.
            channel = SocketChannel.open(new InetSocketAddress(addr[0], Integer.parseInt(addr[1])));

            //1. 先读取心跳信息
            readMeta();
            //2. 发送认证信息
            authorize();
            //3. 读取离线消息
            readOffline();
            connected = true;

        } catch (Throwable e) {
            throw new NorrevoException("connect to comet error " + e);
        }
    }
    private String getCacheDirectory(Context context) {
        File cacheDir;
        // External cache is used when storage is mounted or not removable; otherwise the app's
        // internal cache dir is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            try {
                cacheDir = context.getExternalCacheDir();
            } catch (Throwable t1) {
                // If getExternalCacheDir throws, the path is rebuilt by hand under the external
                // root, keeping /sdcard when even that lookup fails.
                String root = "/sdcard";
                try {
                    root = Environment.getExternalStorageDirectory().toString();
                } catch (Throwable t2) {
                    Logger.error(TAG, t2);
                }
                cacheDir = new File(root + "/Android/data/" + context.getPackageName() + "/cache");
            }

        } else {
            cacheDir = context.getCacheDir();
        }
        // The mkdirs result is ignored; a dir that still does not exist shows up later as an empty
        // read or a logged write failure.
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir.getAbsolutePath();
    }

    /**
     * Tries three sources in order and returns the first non-empty text: the cache device file,
     * the file at the host-given backup path, then the prefs entry. Returns empty when all three
     * are blank.
     */
    private String loadToken() {
        String result = readFile(getDeviceFilePath());
        if (TextUtils.isEmpty(result)) {
            result = readFile(loadDeviceToken());
            if (TextUtils.isEmpty(result)) {// 也为空，从sharepref中读取
                result = NorrevoPrefs.getInstance().getString(NorrevoPrefs.KEY_SOCKET_TOKEN, "");
            }
        }
        return result;
    }

    private String getDeviceFilePath() {
        Context ctx = NorrevoConfig.getInstance().getContext();
        // hashCode may be negative, so a name can read .norrevo_device-123.
        return (this.getCacheDirectory(ctx) + File.separator + DEVICE_FILE_SUFFIX + ctx.getPackageName().hashCode());
    }

    /**
     * Lines are joined without separators. Returns empty when the file is absent, and whatever was
     * read before an exception otherwise.
     */
    private String readFile(String path) {
        String token = "";
        File file = new File(path);
        if (file.exists()) {
            FileReader fr = null;
            BufferedReader br = null;
            try {
                fr = new FileReader(file);
                br = new BufferedReader(fr);
                String line;
                while ((line = br.readLine()) != null) {
                    token += line;
                }
            } catch (Exception e) {
                Logger.error(TAG, e);
            } finally {
                if (fr != null) {
                    try {
                        fr.close();
                    } catch (Throwable e) {
                        Logger.error(TAG, e);
                    }
                }

                if (br != null) {
                    try {
                        br.close();
                    } catch (Throwable e) {
                        Logger.error(TAG, e);
                    }
                }
            }
        }

        return token;
    }

    /**
     * 保存设备id到sharepref和文件
     */
    private void saveDeviceId() {
        try {
            // Stored as JSON such as {"device_id":42}, the format restoreDeviceId parses back.
            JSONObject tokenJo = new JSONObject();
            tokenJo.put(DEVICE_ID_KEY, deviceId);
            NorrevoPrefs.getInstance().putString(NorrevoPrefs.KEY_SOCKET_TOKEN, tokenJo.toString());
            writeFile(getDeviceFilePath(), tokenJo.toString());
            // Each write failure is only logged, so one store failing does not stop the others.
            writeFile(loadDeviceToken(), tokenJo.toString());
        } catch (Exception e) {
            if (null != e) {
                Logger.error(TAG, e);
            }

        }
    }

    /**
     * 备用设备文件路径，由宿主提供
     */
    public static String loadDeviceToken() {
        // Returns the host's user id, which loadToken and saveDeviceId use as the backup file
        // path.
        return NorrevoConfig.getInstance().getUserId();
    }


    private void writeFile(String path, String token) {
        BufferedWriter output = null;
        try {
            File file = new File(path);
            output = new BufferedWriter(new FileWriter(file));
            output.write(token);
            output.flush();
        } catch (Exception e) {
            Logger.error(TAG, e);
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }

            }
        }
    }

    public String getDeviceIdString() {
        // Zero or negative ids give an empty string, which fetchRoute then sends as the did
        // parameter.
        String id = "";
        if (deviceId > 0) {
            id = String.valueOf(deviceId);
        }
        return id;
    }

    private void restoreDeviceId() {
        try {
            String token = loadToken();
            if (!TextUtils.isEmpty(token)) {
                JSONObject tokenJo = new JSONObject(token);
                // optLong yields 0 when the key is missing, which makes the next connect fetch a
                // new id; parse errors are logged and also leave 0.
                deviceId = tokenJo.optLong(DEVICE_ID_KEY);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public void stop() {
        // Clearing the flag first makes isReady false as soon as stop begins; closing the channel
        // also ends a blocked readPacket with an exception.
        connected = false;
        closeChannel();
    }

    public boolean isReady() {
        return connected;
    }

    public void resetDeviceId() {
        // Persisting 0 to all three stores means a later restoreDeviceId also finds 0, so connect
        // fetches a fresh id.
        deviceId = 0;
        saveDeviceId();
    }

    public boolean isSocketConnected() {
        // Reflects only the raw socket; isReady also requires the handshake to have completed.
        return channel != null && channel.isConnected();
    }

    //=================================读/写数据方法=========================================================//

    private void authorize() {
        Logger.info("authorize deviceId:" + deviceId);
        // Written synchronously on the calling thread, not via send, because it must reach the
        // server before readOffline starts reading.
        writePacket(new OutboundMessages.Auth(PROTOCOL_VERSION, PRODUCT_ID, deviceId,
                NorrevoConfig.getInstance().getDeviceId(), NorrevoConfig.getInstance().getAppVersion(),
                DEVICE_MODEL));
    }

    /**
     * 读取服务端下发的心跳周期并保存，默认值180
     */
    private void readMeta() {
        InboundMessage packet = readPacket();
        // The server's first packet must have code 2 and is cast to MetaInfo; anything else aborts
        // connect.
        if (packet == null || packet.getCode() != 2) {
            throw new NorrevoException("read meta error");
        }
        InboundMessages.MetaInfo meta = (InboundMessages.MetaInfo) packet;

        Logger.info("readMeta:" + meta.getMetaValue());
        NorrevoPrefs.getInstance().putLongAndNotify(NorrevoPrefs.KEY_HEART_BEAT_PERIOD, meta.getMetaValue(), 180L);
    }

    private void readOffline() {
        Logger.info("readOffline:");
        // Collects code 3 packets until a code 4 packet ends the batch.
        List<NorrevoMessage> offline = new ArrayList<NorrevoMessage>();
        InboundMessage packet;
        while (true) {
            // A null from readPacket, meaning the parser returned no message, is skipped and
            // reading continues.
            if ((packet = readPacket()) == null) {
                continue;
            }
            if (packet.getCode() == 1) {
                InboundMessages.ErrorResponse result = (InboundMessages.ErrorResponse) packet;
                // Error code 1 discards the stored device id so the next connect requests a new
                // one; other error codes are ignored and the loop goes on.
                if (result.getErrorCode() == 1) {
                    resetDeviceId();
                    throw new NorrevoException("device id illegal");
                }
            }
            if (packet.getCode() == 3) {
                InboundMessages.ChatMessage dataPush = (InboundMessages.ChatMessage) packet;
                offline.add(dataPush.getMessage());
            }

            if (packet.getCode() == 4) {
                // Everything received is acknowledged, including ids RecentMessageIds has already
                // seen; only messages for which recordId returns true reach listeners.
                if (!offline.isEmpty()) {
                    ackMessages(offline);
                    List<NorrevoMessage> msgNeedPush = new ArrayList<NorrevoMessage>();
                    for (NorrevoMessage msg : offline) {
                        if (RecentMessageIds.getInstance().recordId(msg)) {
                            msgNeedPush.add(msg);
                        }
                    }
                    if (!msgNeedPush.isEmpty()) {
                        Iterator<MessageListener> iterator = listeners.iterator();
                        while (iterator.hasNext()) {
                            MessageListener listener = iterator.next();
                            listener.onMessages(msgNeedPush);
                        }
                    }
                }

                // Listeners get onDisconnected after every offline drain, even when the batch was
                // empty.
                Iterator<MessageListener> iterator = listeners.iterator();
                while (iterator.hasNext()) {
                    MessageListener listener = iterator.next();
                    listener.onDisconnected();
                }
                break;
            }
        }
    }

    private void ackMessages(List<NorrevoMessage> offline) {
        // Three parallel arrays share index i with the offline list; two messages give arrays of
        // length 2 and a count of 2.
        long[] atIds = new long[offline.size()];
        long[] cmIds = new long[offline.size()];
        String[] tags = new String[offline.size()];
        for (int i = 0; i < offline.size(); i++) {
            NorrevoMessage msg = offline.get(i);
            atIds[i] = msg.getJobId();
            cmIds[i] = msg.getId();
            tags[i] = msg.getTag();
        }
        OutboundMessage ack = new OutboundMessages.MessageAck(PRODUCT_ID, offline.size(), atIds, cmIds, tags);
        // Queued on the handler thread rather than written inline.
        send(ack);
    }

    public void ackMessage(NorrevoMessage message) {
        List<NorrevoMessage> messages = new ArrayList<NorrevoMessage>();
        messages.add(message);
        ackMessages(messages);

    }
    /**
     * The write, and any error report from it, run on the handler thread in post order.
     */
    public void send(OutboundMessage packet) {
        handler.post(new WriteTask(this, packet));
    }

    /**
     * 根据path创建URL; the setting "reader.server.url" (URL.SERVER_URL_PROPERTY), when set, names the
     * server instead of HOST:PORT.
     */
    private String buildUrl(String path) {
        String base = System.getProperty(URL.SERVER_URL_PROPERTY);
        if (!TextUtils.isEmpty(base)) {
            return base + path;
        }
        // The path is appended directly, so callers pass it with a leading slash.
        return String.format("http://%s:%s%s", HOST, PORT, path);
    }

    /**
     * 获取设备id
     */
    private long fetchDeviceId() {
        // A missing device_id field yields 0, which connect then stores and retries on its next
        // run.
        return HttpRequest.get(buildUrl("/api/id/device")).execute().optLong("device_id");
    }

    /**
     * 获取路由地址
     */
    private String fetchRoute() {
        JSONObject route = HttpRequest.get(buildUrl("/api/route/hash"))
                .addQueryParam("did", getDeviceIdString())
                .addQueryParam("pid", PRODUCT_ID)
                .execute();
        Logger.info("getRoute:" + route);
        // A false or absent ok field aborts connect with the server's reason text.
        if (!route.optBoolean("ok")) {
            throw new NorrevoException(String.format("get route error: %s", route.optString("reason")));
        }

        // Expected as host:port; connect splits it on the colon.
        return route.optString("addr");
    }

    public void writePacket(OutboundMessage packet) {
        if (!isSocketConnected()) {
            throw new NorrevoException("socket is not connected when write");
        }
        // Every packet is built in a fresh 64 KiB buffer; a body that overflows it throws
        // BufferOverflowException before anything is sent.
        ByteBuffer packetBuffer = ByteBuffer.allocate(64 * 1024);
        // Placeholder for the length, patched once the body size is known.
        packetBuffer.putShort((short) 0);
        packetBuffer.put(packet.getType());
        packetBuffer.put(packet.getCode());
        packet.setBuffer(packetBuffer);
        packet.writeBody();
        int packetSize = packetBuffer.position();//记录packet有效数据长度
        // The length excludes its own two bytes: type, code and a 10-byte body leave position at
        // 14 and give length 12, matching what readPacket reads.
        packetBuffer.putShort(0, (short) (packetSize - 2));
        // flip sets the limit to the end of the data so write sends only the packet.
        packetBuffer.flip();
        try {
            channel.write(packetBuffer);//此处不确保数据已经发送
            Logger.error("write success " + this + " getName:" + Thread.currentThread().getName() +  " id:" + Thread.currentThread().getId());
        } catch (IOException e) {
            throw new NorrevoException("write socket error");
        }

    }

    /**
     * Blocks until a full frame is read, looping because read may return fewer bytes than asked.
     * End of stream and every other failure surface as NorrevoException with the message read
     * socket error.
     */
    public InboundMessage readPacket() {
        ByteBuffer hp = ByteBuffer.allocate(2);
        try {
            while (hp.position() < 2) {
                int r = channel.read(hp);
                if (r < 0) {
                    throw new NorrevoException("socket closed when reading");
                }
            }
        } catch (Throwable e) {
            throw new NorrevoException("read socket error");
        }

        try {
            hp.flip();
            // Masking treats the short as unsigned, so lengths run from 0 to 65535; a header of
            // 0xFFFF means 65535 bytes, not -1.
            int len = hp.getShort() & 0x00FFFF;
            ByteBuffer buffer = ByteBuffer.allocate(len);
            while (buffer.position() < len) {
                int r = channel.read(buffer);
                if (r < 0) {
                    throw new NorrevoException("socket closed when reading");
                }
            }
            buffer.flip();
            // MessageParser may return null, which callers skip; readBody runs only on a parsed
            // message.
            InboundMessage message = MessageParser.parse(buffer);
            if (message != null) {
                message.readBody();
            }
            return message;
        } catch (Throwable e) {
            throw new NorrevoException("read socket error");
        }
    }

    public void closeChannel() {
        try {
            if (channel != null && channel.isOpen()) {
                channel.close();
            }
            // Seen message ids are persisted on every close, even when no channel was open.
            RecentMessageIds.getInstance().persist();
        } catch (Throwable e) {
            Logger.error(TAG, e);
        }
    }

}
