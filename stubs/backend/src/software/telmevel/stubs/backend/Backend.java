/* Stand-in for the app's server (not to be had): a small working replacement of the RPC methods the app calls. */
package software.telmevel.stubs.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import software.telmevel.common.net.RpcError;

/**
 * Stands in for the app's server, which can't be had: a small working replacement of the RPC
 * methods the app calls, on the JDK's HTTP server at localhost. State is kept in memory, seeded
 * from a JSON data file (users with their passwords, domain objects; see the project notes) and
 * the folder "files" beside it. Methods are form-encoded POSTs to /culearn/rpc/&lt;method&gt;;
 * the answer is an object, an array or {"error": true, "errorCode": N} with N from RpcError.
 * Any other path /&lt;path&gt; (images named img://localhost:port/&lt;path&gt; in content
 * bodies) is answered with files/&lt;path&gt;.
 */
public class Backend {
    private static final String RPC = "/culearn/rpc/";
    private static final String SHOW_BINARY = "attachment/showBinary/";
    /** Form parameters that name another object: they hold its server id. */
    private static final Set<String> REFERENCES = new HashSet<>(Arrays.asList(
            "user", "content", "exam", "course", "unit", "lesson", "inAppPurchase"));
    /** Login parameters, not stored in uploaded rows. */
    private static final Set<String> LOGIN = new HashSet<>(Arrays.asList(
            "id", "uuid", "user_username", "user_uuid", "user_deviceId"));
    private static final Map<String, String> UPLOADS = new HashMap<>();

    static {
        UPLOADS.put("sendUserContent", "UserContent");
        UPLOADS.put("sendUserExamResult", "UserExamResult");
        UPLOADS.put("sendTransaction", "StoreTransaction");
    }

    private final HttpServer server;
    private final File files;
    private final List<JSONObject> users = new ArrayList<>();
    private final Map<Long, String> passwords = new HashMap<>();
    private final Map<Long, String> pushIds = new HashMap<>();
    /** Domain objects in send order; rows with a "user" reference go to that user only. */
    private final List<JSONObject> objects = new ArrayList<>();
    private final Map<Long, byte[]> attachmentFiles = new HashMap<>();
    /** Each user's Configuration row "lastDownload". */
    private final Map<Long, JSONObject> lastDownloads = new HashMap<>();
    private long nextId = 1;
    private long lastTime;

    private static class RpcException extends Exception {
        final RpcError error;

        RpcException(RpcError error) {
            this.error = error;
        }
    }

    /** Seeds state from dataFile; files are read from the folder "files" beside it. Listens on localhost:port. */
    public static Backend start(int port, File dataFile) throws IOException {
        return new Backend(port, dataFile);
    }

    private Backend(int port, File dataFile) throws IOException {
        files = new File(dataFile.getAbsoluteFile().getParentFile(), "files");
        try {
            JSONObject data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
            JSONArray array = data.optJSONArray("users");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject user = array.getJSONObject(i);
                passwords.put(user.getLong("id"), (String) user.remove("password"));
                users.add(user);
            }
            array = data.optJSONArray("objects");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                String file = (String) object.remove("file");
                if (file != null) {
                    attachmentFiles.put(object.getLong("id"), Files.readAllBytes(new File(files, file).toPath()));
                }
                objects.add(object);
            }
            nextId = maxId(data) + 1;
        } catch (JSONException e) {
            throw new IOException("Bad data file " + dataFile, e);
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The push id last recorded for the user, or null. */
    public synchronized String getPushId(String username) {
        JSONObject user = find(users, "username", username);
        return user == null ? null : pushIds.get(user.optLong("id"));
    }

    private static long maxId(Object value) throws JSONException {
        long max = 0;
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            max = object.optLong("id");
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                max = Math.max(max, maxId(object.get(keys.next())));
            }
        } else if (value instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                max = Math.max(max, maxId(((JSONArray) value).get(i)));
            }
        }
        return max;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            String path = exchange.getRequestURI().getPath();
            if (!path.startsWith(RPC)) {
                File file = new File(files, path).getCanonicalFile();
                if (file.toPath().startsWith(files.getCanonicalFile().toPath()) && file.isFile()) {
                    send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
                } else {
                    send(exchange, 404, "text/plain", new byte[0]);
                }
                return;
            }
            String method = path.substring(RPC.length());
            Object answer;
            synchronized (this) {
                if (method.startsWith(SHOW_BINARY)) {
                    long id = Long.parseLong(method.substring(SHOW_BINARY.length()));
                    byte[] bytes = attachmentFiles.get(id);
                    JSONObject attachment = find(objects, "id", id);
                    send(exchange, bytes == null ? 404 : 200, attachment == null ? "application/octet-stream"
                            : attachment.optString("mimeType", "application/octet-stream"),
                            bytes == null ? new byte[0] : bytes);
                    return;
                }
                try {
                    answer = method.equals("sendStreamAttachment") ? sendStreamAttachment(exchange, body)
                            : call(method, form(exchange.getRequestURI().getRawQuery(), new String(body, StandardCharsets.UTF_8)));
                } catch (RpcException e) {
                    answer = new JSONObject().put("error", true).put("errorCode", e.error.getValue());
                }
            }
            if (answer == null) {
                send(exchange, 404, "text/plain", new byte[0]);
            } else {
                send(exchange, 200, "application/json; charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object call(String method, Map<String, String> p) throws Exception {
        switch (method) {
            case "login":
                return login(p);
            case "register":
            case "registerFree":
                return register(p);
            case "updatePassword":
                return updatePassword(p);
            case "updateAllDomains":
                return updateAllDomains(p);
            case "updatePushId":
                JSONObject user = currentUser(p.get("user_uuid"));
                pushIds.put(user.getLong("id"), p.get("devicePushId"));
                return user;
            default:
                return UPLOADS.containsKey(method) ? upload(UPLOADS.get(method), p) : null;
        }
    }

    private JSONObject login(Map<String, String> p) throws Exception {
        JSONObject user = find(users, "username", p.get("user_username"));
        if (user == null) {
            throw new RpcException(RpcError.UserNotFound);
        }
        if (p.get("user_password") != null) {
            if (!p.get("user_password").equals(passwords.get(user.getLong("id")))) {
                throw new RpcException(RpcError.InvalidUserPassword);
            }
        } else if (p.get("user_uuid") != null) {
            if (!p.get("user_uuid").equals(user.getString("uuid"))) {
                throw new RpcException(RpcError.InvalidUserUUID);
            }
        } else {
            throw new RpcException(RpcError.NoMeansOfAuthentication);
        }
        return user;
    }

    private JSONObject register(Map<String, String> p) throws Exception {
        if (find(users, "username", p.get("username")) != null) {
            throw new RpcException(RpcError.UserAlreadyExists);
        }
        JSONObject user = newObject(p.get("user_uuid"));
        for (String key : new String[]{"username", "name", "surname", "locale", "mobilePhoneNumber", "timeZone"}) {
            user.putOpt(key, p.get(key));
        }
        user.put("enabled", true).put("accountExpired", false).put("accountLocked", false)
                .put("passwordExpired", false).put("anonymous", Boolean.parseBoolean(p.get("anonymous")));
        users.add(user);
        passwords.put(user.getLong("id"), p.get("password"));
        return user;
    }

    private JSONObject updatePassword(Map<String, String> p) throws Exception {
        JSONObject user = currentUser(p.get("user_uuid"));
        if (!String.valueOf(passwords.get(user.getLong("id"))).equals(p.get("currentPassword"))) {
            throw new RpcException(RpcError.CurrentPasswordIncorrect);
        }
        if (p.get("newPassword") == null || !p.get("newPassword").equals(p.get("repeatPassword"))) {
            throw new RpcException(RpcError.PasswordsDontMatch);
        }
        passwords.put(user.getLong("id"), p.get("newPassword"));
        return user.put("lastUpdated", now());
    }

    private JSONArray updateAllDomains(Map<String, String> p) throws Exception {
        JSONObject user = currentUser(p.get("user_uuid"));
        long userId = user.getLong("id");
        Date since = "true".equals(p.get("fullDownload")) || p.get("lastDownload") == null
                ? null : format().parse(p.get("lastDownload"));
        JSONObject lastDownload = lastDownloads.get(userId);
        if (lastDownload == null) {
            lastDownload = newObject(null).put("domainClassName", "Configuration").put("name", "lastDownload");
            lastDownloads.put(userId, lastDownload);
        }
        String now = now();
        JSONArray list = new JSONArray().put(lastDownload.put("lastUpdated", now).put("dateValue", now));
        for (JSONObject object : objects) {
            JSONObject owner = object.optJSONObject("user");
            if ((owner == null || owner.optLong("id") == userId)
                    && (since == null || format().parse(object.getString("lastUpdated")).after(since))) {
                list.put(object);
            }
        }
        return list;
    }

    private JSONObject upload(String domainClassName, Map<String, String> p) throws Exception {
        JSONObject user = currentUser(p.get("user_uuid"));
        // The row as sent replaces the stored one, which keeps only its id and creation date
        JSONObject row = newObject(p.get("uuid")).put("domainClassName", domainClassName);
        JSONObject stored = find(objects, "uuid", p.get("uuid"));
        if (stored == null) {
            objects.add(row);
        } else {
            objects.set(objects.indexOf(stored), row.put("id", stored.get("id")).put("dateCreated", stored.get("dateCreated")));
        }
        for (Map.Entry<String, String> entry : p.entrySet()) {
            if (!LOGIN.contains(entry.getKey())) {
                row.put(entry.getKey(), REFERENCES.contains(entry.getKey())
                        ? new JSONObject().put("id", Long.parseLong(entry.getValue())) : entry.getValue());
            }
        }
        return row.put("user", new JSONObject().put("id", user.getLong("id"))).put("lastUpdated", now());
    }

    private JSONObject sendStreamAttachment(HttpExchange exchange, byte[] body) throws Exception {
        JSONObject user = currentUser(exchange.getRequestHeaders().getFirst("era-user-uuid"));
        String uuid = exchange.getRequestHeaders().getFirst("era-uuid");
        JSONObject row = find(objects, "uuid", uuid);
        if (row == null) {
            row = newObject(uuid).put("domainClassName", "Attachment");
            objects.add(row);
        }
        row.put("name", exchange.getRequestHeaders().getFirst("era-fileName"))
                .put("mimeType", exchange.getRequestHeaders().getFirst("era-contentType"))
                .put("user", new JSONObject().put("id", user.getLong("id"))).put("lastUpdated", now());
        attachmentFiles.put(row.getLong("id"), body);
        return row;
    }

    private JSONObject currentUser(String uuid) throws RpcException {
        JSONObject user = find(users, "uuid", uuid);
        if (user == null) {
            throw new RpcException(RpcError.InvalidUserUUID);
        }
        return user;
    }

    private static JSONObject find(List<JSONObject> list, String key, Object value) {
        for (JSONObject object : list) {
            if (value != null && value.toString().equals(object.optString(key, null))) {
                return object;
            }
        }
        return null;
    }

    /** A new object with a new id, the given uuid (or a new one) and both dates now. */
    private JSONObject newObject(String uuid) throws JSONException {
        String now = now();
        return new JSONObject().put("id", nextId++).put("uuid", uuid != null ? uuid : UUID.randomUUID().toString())
                .put("dateCreated", now).put("lastUpdated", now);
    }

    /** The time in the app's rpc date form, later than any given before. */
    private String now() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return format().format(new Date(lastTime));
    }

    private static SimpleDateFormat format() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
    }

    private static Map<String, String> form(String query, String body) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String text : new String[]{query, body}) {
            if (text == null || text.isEmpty()) {
                continue;
            }
            for (String pair : text.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                            URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Cache-Control", "no-cache");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
