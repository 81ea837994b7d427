package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the backend endpoints of part media (audio albums, chapter lists, relations between
 * audio and text books, audio and video streams). The chapters of album A are the store's files
 * voice/A/&lt;programId&gt;.aac, its name the text of voice/A/name.txt. The book related to book B
 * is the JSON of relation/B.json (relationPzBookId, relationJzBookId, relationType). No audio chapter
 * is bought: its fee answers the preview clip media/voice/A/&lt;programId&gt;.aac when there is one. Everything
 * under the store's media/ folder is streamed at /media/, with byte ranges as players ask for them.
 */
public final class MediaEndpoints implements LocalServer.Endpoints {

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    @Override
    public void register() {
        LocalServer.register("/media/", new StreamHandler());
        LocalServer.register("/api/voice/chapter_list", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                JSONArray list = new JSONArray();
                try {
                    for (Integer id : chapterIds(album(exchange))) {
                        File file = new File(album(exchange), id + ".aac");
                        list.put(new JSONObject().put("programId", id).put("programName", String.valueOf(id))
                                .put("programSize", String.valueOf(file.length())));
                    }
                    LocalServer.sendJson(exchange, new JSONObject().put("code", 0).put("msg", "")
                            .put("body", new JSONObject().put("detail", new JSONObject().put("programList", list))).toString());
                } catch (JSONException e) {
                    throw new IOException(e);
                }
            }
        });
        // No chapter is ever bought here (status 3); a chapter whose preview clip the store holds
        // (media/voice/A/<programId>.aac) answers that clip, to be played before the purchase.
        LocalServer.register("/api/voice/batch_fee", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> params = LocalServer.params(exchange);
                String program = String.valueOf(params.get("id")).replaceAll("[^0-9]", "") + "/"
                        + String.valueOf(params.get("programId")).replaceAll("[^0-9]", "") + ".aac";
                String path = "media/voice/" + program;
                File preview = new File(LocalServer.store(), path);
                File chapter = new File(LocalServer.store(), "voice/" + program);
                try {
                    JSONObject fee = new JSONObject().put("status", 3).put("isPreview", preview.isFile() ? "Y" : "N");
                    if (preview.isFile()) {
                        fee.put("preAudioUrl", System.getProperty(LocalServer.PROPERTY) + "/" + path)
                                .put("preAudioDuration", seconds(preview)).put("audioDuration", seconds(chapter.isFile() ? chapter : preview));
                    }
                    LocalServer.sendJson(exchange, fee.toString());
                } catch (JSONException e) {
                    throw new IOException(e);
                }
            }
        });
        LocalServer.register("/api/relation", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String bid = String.valueOf(LocalServer.params(exchange).get("bid")).replaceAll("[^0-9]", "");
                File file = new File(LocalServer.store(), "relation/" + bid + ".json");
                String body = file.isFile() ? new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8") : "{}";
                LocalServer.sendJson(exchange, "{\"code\":0,\"msg\":\"\",\"body\":" + body + "}");
            }
        });
        LocalServer.register("/api/voice/album_info", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File dir = album(exchange);
                try {
                    if (!dir.isDirectory()) {
                        LocalServer.sendJson(exchange, new JSONObject().put("code", 404).put("msg", "no such album").toString());
                        return;
                    }
                    File name = new File(dir, "name.txt");
                    JSONObject info = new JSONObject().put("id", dir.getName()).put("programCount", chapterIds(dir).size())
                            .put("name", name.isFile() ? new String(java.nio.file.Files.readAllBytes(name.toPath()), "UTF-8").trim() : "");
                    LocalServer.sendJson(exchange, new JSONObject().put("code", 0).put("msg", "")
                            .put("body", new JSONObject().put("playInfo", new JSONObject().put("commonInfo", info))).toString());
                } catch (JSONException e) {
                    throw new IOException(e);
                }
            }
        });
    }

    private static File album(HttpExchange exchange) throws IOException {
        Map<String, String> params = LocalServer.params(exchange);
        String id = params.get("id") == null ? "" : params.get("id").replaceAll("[^0-9]", "");
        return new File(LocalServer.store(), "voice/" + id);
    }

    private static List<Integer> chapterIds(File dir) {
        List<Integer> ids = new ArrayList<Integer>();
        String[] names = dir.list();
        for (String name : names == null ? new String[0] : names) {
            if (name.matches("\\d+\\.aac")) {
                ids.add(Integer.valueOf(name.substring(0, name.length() - 4)));
            }
        }
        Collections.sort(ids);
        return ids;
    }

    /** Seconds of an ADTS AAC file: its frames of 1024 samples at the first frame's sample rate. */
    private static int seconds(File file) throws IOException {
        int[] rates = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};
        byte[] data = java.nio.file.Files.readAllBytes(file.toPath());
        int frames = 0;
        int offset = 0;
        while (offset + 7 <= data.length && (data[offset] & 0xFF) == 0xFF && (data[offset + 1] & 0xF0) == 0xF0) {
            int length = ((data[offset + 3] & 0x03) << 11) | ((data[offset + 4] & 0xFF) << 3) | ((data[offset + 5] & 0xE0) >> 5);
            if (length < 7) {
                break;
            }
            frames++;
            offset += length;
        }
        int rate = data.length > 2 ? ((data[2] & 0x3C) >> 2) : rates.length;
        return frames == 0 || rate >= rates.length ? 0 : (int) ((long) frames * 1024 / rates[rate]);
    }

    /** GET or HEAD of a file under media/, whole (200) or the asked range (206). */
    static final class StreamHandler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            File file = new File(LocalServer.store(), exchange.getRequestURI().getPath().substring(1));
            if (!file.getCanonicalPath().startsWith(LocalServer.store().getCanonicalPath()) || !file.isFile()) {
                LocalServer.send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
                return;
            }
            long size = file.length();
            long start = 0;
            long end = size;
            String range = exchange.getRequestHeaders().getFirst("Range");
            Matcher m = range == null ? null : RANGE.matcher(range.trim());
            boolean partial = m != null && m.matches();
            if (partial) {
                start = Long.parseLong(m.group(1));
                end = m.group(2).length() > 0 ? Math.min(size, Long.parseLong(m.group(2)) + 1) : size;
                if (start >= size) {
                    exchange.getResponseHeaders().set("Content-Range", "bytes */" + size);
                    LocalServer.send(exchange, 416, "text/plain", new byte[0]);
                    return;
                }
                exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (end - 1) + "/" + size);
            }
            String name = file.getName();
            exchange.getResponseHeaders().set("Content-Type", name.endsWith(".mp4") ? "video/mp4"
                    : name.endsWith(".aac") ? "audio/aac" : "application/octet-stream");
            exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
            if ("HEAD".equals(exchange.getRequestMethod())) {
                exchange.getResponseHeaders().set("Content-Length", String.valueOf(end - start));
                exchange.sendResponseHeaders(partial ? 206 : 200, -1);
                exchange.close();
                return;
            }
            exchange.sendResponseHeaders(partial ? 206 : 200, end - start);
            RandomAccessFile in = new RandomAccessFile(file, "r");
            OutputStream out = exchange.getResponseBody();
            try {
                in.seek(start);
                byte[] buffer = new byte[8192];
                long left = end - start;
                while (left > 0) {
                    int len = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                    if (len < 0) {
                        break;
                    }
                    out.write(buffer, 0, len);
                    left -= len;
                }
            } finally {
                in.close();
                out.close();
            }
        }
    }
}
