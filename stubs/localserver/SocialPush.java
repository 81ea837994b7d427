// Stand-in for the app's push (comet) server (part social).
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the push (comet) server of part social, on loopback. HTTP: /api/id/device hands out a
 * device id, /api/route/hash the socket address, /push/send (type, title, content) pushes a message.
 * The socket speaks the app's frames (2-byte length, type, code, body): it sends the heartbeat
 * period, waits for the client's auth, sends the messages queued while nobody was connected and
 * "online", then every message pushed while the client stays connected.
 */
final class SocialPush {
    static final int HEARTBEAT_SECONDS = 180;

    private static final SecureRandom random = new SecureRandom();
    private static final List<DataOutputStream> clients = new CopyOnWriteArrayList<DataOutputStream>();
    private static final List<byte[]> offline = new ArrayList<byte[]>();
    private static ServerSocket socket;
    private static long nextMessageId = 1;

    private SocialPush() {
    }

    static synchronized void register() throws IOException {
        if (socket == null) {
            socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            Thread accept = new Thread("push-standin") {
                @Override
                public void run() {
                    while (!socket.isClosed()) {
                        try {
                            final Socket client = socket.accept();
                            new Thread("push-standin-client") {
                                @Override
                                public void run() {
                                    serve(client);
                                }
                            }.start();
                        } catch (IOException e) {
                            return;
                        }
                    }
                }
            };
            accept.setDaemon(true);
            accept.start();
        }
        LocalServer.register("/api/id/device", new Json() {
            @Override
            String answer(Map<String, String> p) {
                return "{\"device_id\":" + (1 + (random.nextLong() & 0x7fffffffL)) + "}";
            }
        });
        LocalServer.register("/api/route/hash", new Json() {
            @Override
            String answer(Map<String, String> p) {
                return "{\"ok\":true,\"addr\":\"127.0.0.1:" + socket.getLocalPort() + "\"}";
            }
        });
        LocalServer.register("/push/send", new Json() {
            @Override
            String answer(Map<String, String> p) throws IOException {
                int type = p.get("type") == null ? 0 : Integer.parseInt(p.get("type"));
                int delivered = push(type, p.get("title"), p.get("content"));
                return "{\"code\":0,\"delivered\":" + delivered + "}";
            }
        });
    }

    abstract static class Json implements HttpHandler {
        abstract String answer(Map<String, String> params) throws IOException;

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            LocalServer.sendJson(exchange, answer(LocalServer.params(exchange)));
        }
    }

    /** Sends the message to every connected client, or queues it for the next one; returns how many got it. */
    static synchronized int push(int type, String title, String content) throws IOException {
        byte[] frame = chatMessage(nextMessageId++, type, title == null ? "" : title, content == null ? "" : content);
        int delivered = 0;
        for (DataOutputStream out : clients) {
            try {
                synchronized (out) {
                    out.write(frame);
                    out.flush();
                }
                delivered++;
            } catch (IOException e) {
                clients.remove(out);
            }
        }
        if (delivered == 0) {
            offline.add(frame);
        }
        return delivered;
    }

    static void serve(Socket client) {
        try {
            DataInputStream in = new DataInputStream(client.getInputStream());
            DataOutputStream out = new DataOutputStream(client.getOutputStream());
            ByteArrayOutputStream meta = new ByteArrayOutputStream();
            new DataOutputStream(meta).writeShort(HEARTBEAT_SECONDS);
            out.write(frame(1, 2, meta.toByteArray()));
            out.flush();
            boolean authorized = false;
            while (true) {
                int length = in.readUnsignedShort();
                byte[] packet = new byte[length];
                in.readFully(packet);
                if (!authorized && length >= 2 && packet[0] == 1 && packet[1] == 1) {
                    authorized = true;
                    synchronized (SocialPush.class) {
                        for (byte[] queued : offline) {
                            out.write(queued);
                        }
                        offline.clear();
                        out.write(frame(1, 4, new byte[0]));
                        out.flush();
                        clients.add(out);
                    }
                }
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            try {
                client.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    private static byte[] chatMessage(long id, int type, String title, String content) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(body);
        long now = System.currentTimeMillis();
        d.writeLong(id);
        d.writeByte(type);
        d.writeLong(0L);
        writeString(d, "");
        writeString(d, title);
        d.writeBoolean(false);
        byte[] bytes = content.getBytes("UTF-8");
        d.writeShort(bytes.length);
        d.write(bytes);
        d.writeLong(now);
        d.writeLong(now + 24L * 60 * 60 * 1000);
        return frame(1, 3, body.toByteArray());
    }

    private static void writeString(DataOutputStream d, String s) throws IOException {
        byte[] bytes = s.getBytes("UTF-8");
        d.writeShort(bytes.length);
        d.write(bytes);
    }

    private static byte[] frame(int type, int code, byte[] body) throws IOException {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(frame);
        d.writeShort(body.length + 2);
        d.writeByte(type);
        d.writeByte(code);
        d.write(body);
        return frame.toByteArray();
    }
}
