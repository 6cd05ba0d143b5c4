/*
 * Stand-in for the Google Drive v2 service (www.googleapis.com/drive/v2), which cannot be had
 * here. One HTTP server on 127.0.0.1 keeping files in memory, each owned by the account whose
 * token (issued by PlayServicesStandIn) came with the request. It serves what the Drive v2 client
 * sends: files insert with metadata only or with media (uploadType=multipart or media), list with
 * its q query (title, mimeType = / !=, trashed, 'id' in parents; 'root' is the owner's root),
 * paged by maxResults/pageToken, get (metadata, or the content with alt=media, which downloadUrl
 * names) and delete. Point the app at it with the system property drive.rootUrl = url().
 */
package com.google.api.services.drive.standin;

import com.google.android.gms.standin.PlayServicesStandIn;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public class DriveStandIn {
    public static final String FOLDER = "application/vnd.google-apps.folder";
    private static final String ROOT = "0AroOtFolder";
    /** One clause of q: 'id' in parents | field = 'text' | field != 'text' | trashed = bool, joined by and. */
    private static final Pattern CLAUSE = Pattern.compile("\\s*(?:'((?:[^'\\\\]|\\\\.)*)'\\s+in\\s+parents"
            + "|(title|mimeType)\\s*(!=|=)\\s*'((?:[^'\\\\]|\\\\.)*)'|trashed\\s*=\\s*(true|false))\\s*(and\\b|$)",
            Pattern.CASE_INSENSITIVE);

    private final HttpServer server;
    private final Map<String, JSONObject> files = new LinkedHashMap<>();
    private final Map<String, byte[]> contents = new HashMap<>();
    private int lastId;

    public DriveStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Every file held, as its path from the owner's root ("mybookmark/Backup/x.bkf"); folders end in "/". */
    public synchronized List<String> paths() throws JSONException {
        List<String> paths = new ArrayList<>();
        for (JSONObject file : files.values())
            paths.add(pathOf(file) + (FOLDER.equals(file.getString("mimeType")) ? "/" : ""));
        return paths;
    }

    /** The content of the file at that path, or null. */
    public synchronized byte[] content(String path) throws JSONException {
        for (JSONObject file : files.values())
            if (pathOf(file).equals(path))
                return contents.get(file.getString("id"));
        return null;
    }

    private String pathOf(JSONObject file) throws JSONException {
        String parent = file.getJSONArray("parents").getJSONObject(0).getString("id");
        return (ROOT.equals(parent) ? "" : pathOf(files.get(parent)) + "/") + file.getString("title");
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            String owner = auth == null || !auth.startsWith("Bearer ") ? null : PlayServicesStandIn.accountOf(auth.substring(7));
            if (owner == null) {
                error(exchange, 401, "Invalid Credentials");
                return;
            }
            Map<String, String> params = new HashMap<>();
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null)
                for (String pair : query.split("&")) {
                    int eq = pair.indexOf('=');
                    params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            synchronized (this) {
                if (method.equals("POST") && path.equals("/drive/v2/files")) {
                    send(exchange, 200, insert(owner, new JSONObject(new String(body(exchange), StandardCharsets.UTF_8)), null));
                } else if (method.equals("POST") && path.equals("/upload/drive/v2/files")) {
                    upload(exchange, owner, params.get("uploadType"));
                } else if (method.equals("GET") && path.equals("/drive/v2/files")) {
                    send(exchange, 200, list(owner, params));
                } else if (path.startsWith("/drive/v2/files/")) {
                    // Only GET and DELETE are served on a single file; PUT and PATCH, which Drive
                    // v2 uses for files.update and files.patch, are answered 405 here.
                    String id = path.substring("/drive/v2/files/".length());
                    JSONObject file = files.get(id);
                    if (file == null || !owner.equals(file.getJSONArray("ownerNames").getString(0)))
                        error(exchange, 404, "File not found: " + id);
                    else if (method.equals("DELETE")) {
                        files.remove(id);
                        contents.remove(id);
                        exchange.sendResponseHeaders(204, -1);
                    } else if (method.equals("GET") && "media".equals(params.get("alt")) && contents.containsKey(id)) {
                        byte[] content = contents.get(id);
                        exchange.getResponseHeaders().set("Content-Type", file.getString("mimeType"));
                        exchange.sendResponseHeaders(200, content.length);
                        exchange.getResponseBody().write(content);
                    } else if (method.equals("GET"))
                        send(exchange, 200, file);
                    else
                        error(exchange, 405, "Method not allowed");
                } else
                    error(exchange, 404, "Not found: " + method + " " + path);
            }
        } catch (JSONException | IllegalArgumentException e) {
            error(exchange, 400, e.getMessage());
        } finally {
            exchange.close();
        }
    }

    /** uploadType=multipart: a JSON metadata part and a media part (multipart/related); media: the bytes alone. */
    private void upload(HttpExchange exchange, String owner, String uploadType) throws IOException, JSONException {
        byte[] body = body(exchange);
        if ("media".equals(uploadType)) {
            send(exchange, 200, insert(owner, new JSONObject(), body));
            return;
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        // Only media and multipart uploads are taken; uploadType=resumable, which Drive v2 also
        // accepts, is answered 400 here.
        if (!"multipart".equals(uploadType) || type == null || !type.contains("boundary="))
            throw new IllegalArgumentException("Unsupported upload: " + uploadType + " " + type);
        String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        // ISO-8859-1 keeps one char per byte, so the media part comes back byte for byte
        String[] parts = new String(body, StandardCharsets.ISO_8859_1).split("--" + Pattern.quote(boundary));
        List<String> payloads = new ArrayList<>();
        for (String part : parts) {
            int start = part.indexOf("\r\n\r\n");
            if (part.startsWith("--") || start < 0)
                continue;
            String payload = part.substring(start + 4);
            payloads.add(payload.endsWith("\r\n") ? payload.substring(0, payload.length() - 2) : payload);
        }
        if (payloads.size() != 2)
            throw new IllegalArgumentException("Expected metadata and media parts, got " + payloads.size());
        JSONObject metadata = new JSONObject(new String(payloads.get(0).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        send(exchange, 200, insert(owner, metadata, payloads.get(1).getBytes(StandardCharsets.ISO_8859_1)));
    }

    private JSONObject insert(String owner, JSONObject file, byte[] content) throws JSONException {
        String id = "1" + Long.toString(0x5EED0000L + ++lastId, 36) + "Dr1v3";
        JSONArray parents = new JSONArray();
        JSONArray asked = file.optJSONArray("parents");
        for (int i = 0; asked != null && i < asked.length(); i++) {
            String parent = asked.getJSONObject(i).getString("id");
            parent = "root".equals(parent) ? ROOT : parent;
            if (!ROOT.equals(parent) && (!files.containsKey(parent) || !FOLDER.equals(files.get(parent).getString("mimeType"))))
                throw new IllegalArgumentException("Parent folder not found: " + parent);
            parents.put(new JSONObject().put("kind", "drive#parentReference").put("id", parent).put("isRoot", ROOT.equals(parent)));
        }
        if (parents.length() == 0)
            parents.put(new JSONObject().put("kind", "drive#parentReference").put("id", ROOT).put("isRoot", true));
        String now = rfc3339(new Date());
        // labels.trashed is set false and nothing here changes it, since there is no files.trash,
        // so a query with trashed = true never matches.
        file.put("kind", "drive#file").put("id", id).put("parents", parents)
                .put("title", file.optString("title", "Untitled"))
                .put("mimeType", file.optString("mimeType", "application/octet-stream"))
                .put("labels", new JSONObject().put("trashed", false))
                .put("ownerNames", new JSONArray().put(owner))
                .put("createdDate", now).put("modifiedDate", now);
        if (content != null) {
            file.put("fileSize", String.valueOf(content.length)).put("md5Checksum", md5(content))
                    .put("downloadUrl", url() + "drive/v2/files/" + id + "?alt=media");
            contents.put(id, content);
        }
        files.put(id, file);
        return file;
    }

    private JSONObject list(String owner, Map<String, String> params) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject file : files.values())
            if (owner.equals(file.getJSONArray("ownerNames").getString(0)) && matches(file, params.get("q")))
                found.add(file);
        // Drive v2 bounds maxResults to 0..1000 and hands out opaque page tokens; this stub puts
        // no bound on maxResults, and its pageToken is a plain offset into the matches.
        int max = params.containsKey("maxResults") ? Integer.parseInt(params.get("maxResults")) : 100;
        int from = params.containsKey("pageToken") ? Integer.parseInt(params.get("pageToken")) : 0;
        JSONObject result = new JSONObject().put("kind", "drive#fileList").put("items", new JSONArray(found.subList(
                Math.min(from, found.size()), Math.min(from + max, found.size()))));
        if (from + max < found.size())
            result.put("nextPageToken", String.valueOf(from + max));
        return result;
    }

    private static boolean matches(JSONObject file, String q) throws JSONException {
        if (q == null || q.trim().isEmpty())
            return true;
        Matcher clause = CLAUSE.matcher(q);
        boolean all = true;
        int at = 0;
        while (at < q.length()) {
            if (!clause.find(at) || clause.start() != at)
                throw new IllegalArgumentException("Invalid query: " + q);
            if (clause.group(1) != null) {
                String parent = unquote(clause.group(1));
                parent = "root".equals(parent) ? ROOT : parent;
                boolean in = false;
                JSONArray parents = file.getJSONArray("parents");
                for (int i = 0; i < parents.length(); i++)
                    in |= parents.getJSONObject(i).getString("id").equals(parent);
                all &= in;
            } else if (clause.group(2) != null) {
                boolean equal = file.getString(clause.group(2).equalsIgnoreCase("title") ? "title" : "mimeType").equals(unquote(clause.group(4)));
                all &= clause.group(3).equals("=") == equal;
            } else
                all &= file.getJSONObject("labels").getBoolean("trashed") == Boolean.parseBoolean(clause.group(5).toLowerCase(Locale.ROOT));
            at = clause.end();
            if (clause.group(6).isEmpty())
                break;
        }
        if (at < q.length())
            throw new IllegalArgumentException("Invalid query: " + q);
        return all;
    }

    private static String unquote(String text) {
        return text.replaceAll("\\\\(.)", "$1");
    }

    private static byte[] body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding")))
            in = new GZIPInputStream(in);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, JSONObject json) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
    }

    private static void error(HttpExchange exchange, int code, String message) throws IOException {
        try {
            send(exchange, code, new JSONObject().put("error", new JSONObject().put("code", code).put("message", message)
                    .put("errors", new JSONArray().put(new JSONObject().put("message", message)))));
        } catch (JSONException e) {
            exchange.sendResponseHeaders(code, -1);
        }
    }

    private static String rfc3339(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    private static String md5(byte[] content) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(content))
                hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
