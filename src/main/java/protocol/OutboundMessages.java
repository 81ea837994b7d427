/*
 * Concrete outbound messages, each with type 1 and its own code, whose writeBody writes fields in
 * a fixed order. Constructors only store the values; nothing is written until writeBody runs on a
 * message whose buffer has been set. Strings go out length-prefixed as UTF-8, and every repeated
 * group is preceded by a one-byte count.
 */
package protocol;

import app.http.AsyncHttpRequest;
import app.norrevo.Constants;

import java.util.List;
import java.util.Map;

public class OutboundMessages {
    /**
     * Code 1 message carrying platform, user id, token, device id, app version and channel.
     */
    public static class Auth extends OutboundMessage {
        private int platform;
        private String token;
        private long userId;
        private String deviceId;
        private String appVersion;
        private String channel;

        public Auth(int platform, String token, long userId, String deviceId, String appVersion, String channel) {
            this.platform = platform;
            this.token = token;
            this.userId = userId;
            this.deviceId = deviceId;
            this.appVersion = appVersion;
            this.channel = channel;
        }

        @Override
        public byte getType() {
            return 1;
        }

        @Override
        public byte getCode() {
            return 1;
        }

        @Override
        public String getName() {
            return "auth";
        }

        @Override
        public void writeBody() {
            // The platform is cast to a byte, keeping only its low eight bits, so 257 is sent as
            // 1; the remaining fields follow in this fixed order.
            writeByte((byte) this.platform);
            writeLong(this.userId);
            writeString(this.token);
            writeString(this.deviceId);
            writeString(this.appVersion);
            writeString(this.channel);
        }
    }


    /**
     * Acknowledges messages of one session, with one send time, receive time and id per message.
     */
    public static class MessageAck extends OutboundMessage {
        private String sessionId;
        private int count;
        private long[] sendTimes;
        private long[] receiveTimes;
        private String[] messageIds;

        public MessageAck(String sessionId, int count, long[] sendTimes, long[] receiveTimes, String[] messageIds) {
            this.sessionId = sessionId;
            this.count = count;
            this.sendTimes = sendTimes;
            this.receiveTimes = receiveTimes;
            this.messageIds = messageIds;
        }

        public String[] getMessageIds() {
            return messageIds;
        }

        public String getSessionId() {
            return sessionId;
        }

        public int getCount() {
            return count;
        }

        public long[] getSendTimes() {
            return sendTimes;
        }

        public long[] getReceiveTimes() {
            return receiveTimes;
        }

        @Override
        public byte getType() {
            return 1;
        }

        @Override
        public byte getCode() {
            return 2;
        }

        @Override
        public String getName() {
            return "message_ack";
        }

        @Override
        public void writeBody() {
            writeString(sessionId);
            // count is sent as one byte and drives the loop, so each of the three arrays must hold
            // at least count entries; any extra entries are ignored.
            writeByte((byte) count);
            for (int i = 0; i < count; i++) {
                writeLong(sendTimes[i]);
                writeLong(receiveTimes[i]);
                writeString(messageIds[i]);
            }
        }
    }

    /**
     * Code 0 message with an empty body.
     */
    public static class Heartbeat extends OutboundMessage {
        @Override
        public byte getType() {
            return 1;
        }

        @Override
        public byte getCode() {
            return 0;
        }

        @Override
        public String getName() {
            return "heartbeat";
        }

        @Override
        public void writeBody() {
        }
    }

    /**
     * Code 5 message whose body is the single alias string.
     */
    public static class SaveAlias extends OutboundMessage {
        private String alias;

        public SaveAlias(String alias) {
            this.alias = alias;
        }

        @Override
        public byte getType() {
            return 1;
        }

        @Override
        public byte getCode() {
            return 5;
        }

        @Override
        public String getName() {
            return "save_alias";
        }

        @Override
        public void writeBody() {
            writeString(alias);
        }
    }

    /**
     * Code 3 request with an empty body.
     */
    public static class GetTagList extends OutboundMessage {
        @Override
        public byte getType() {
            return 1;
        }

        @Override
        public byte getCode() {
            return 3;
        }

        @Override
        public String getName() {
            return "get_tag_list";
        }

        @Override
        public void writeBody() {

        }
    }

    /**
     * Serialises the given AsyncHttpRequest as the code 4 body.
     */
    public static class HttpProxyRequest extends OutboundMessage {
        private AsyncHttpRequest request;
        public HttpProxyRequest(AsyncHttpRequest request) {
            this.request = request;
        }

        /**
         * Counts individual values across all keys, so {a=[1,2], b=[3]} gives 3, matching the
         * number of key/value pairs written below.
         */
        private int countValues(Map<String, List<String>> params) {
            int count = 0;
            for (List<String> values : params.values()) {
                count += values.size();
            }
            return count;
        }

        @Override
        public byte getType() {
            return 1;
        }

        @Override
        public byte getCode() {
            return 4;
        }

        @Override
        public String getName() {
            return "http_proxy_request";
        }

        @Override
        public void writeBody() {
            // Whether the request is a POST, which carries the form params as its body.
            writeBoolean(Constants.HTTP_POST.equals(request.getMethod()));
            // The tag, the URL from buildUrl and the plain getUrl value follow as three strings in
            // this order.
            writeString(request.getTag());
            writeString(request.buildUrl());
            writeString(request.getUrl());

            // write header
            writeByte((byte) request.getHeaders().size());
            // Headers go as one key/value pair per map entry, after the one-byte entry count.
            for (Map.Entry<String, String> entry: request.getHeaders().entrySet()) {
                writeString(entry.getKey());
                writeString(entry.getValue());
            }

            // write query params
            writeByte((byte) countValues(request.getQueryParams()));
            // A key with several values is repeated once per value, so {a=[1,2]} sends a=1 then
            // a=2, matching the count from countValues.
            for (Map.Entry<String, List<String>> entry: request.getQueryParams().entrySet()) {
                String key = entry.getKey();
                for (String value: entry.getValue()) {
                    writeString(key);
                    writeString(value);
                }
            }

            // write body
            writeByte((byte) countValues(request.getFormParams()));
            // Form params use the same flattened key/value layout as the query params.
            for (Map.Entry<String, List<String>> entry: request.getFormParams().entrySet()) {
                String key = entry.getKey();
                for (String value: entry.getValue()) {
                    writeString(key);
                    writeString(value);
                }
            }
        }
    }
}
