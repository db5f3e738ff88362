// Local stand-in of the sign-in service and the case service, for tests and the start command:
// http plumbing, routing, multipart. Listens on port 80 of a loopback host (the addresses the app
// builds carry no port). Sign-in lives in SignIn, the case service in CaseStore; the data format is
// described at the top of CaseStore.
// HTTP/1.1 is served on a plain ServerSocket: com.sun.net.httpserver parses the target
// "//delete-file.htm" as an authority with an empty path and answers 404 before any handler runs.
package localserver;

import com.google.gson.GsonBuilder;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LocalServer {

    private static LocalServer running;

    private final String host;
    private ServerSocket socket;
    private final Set<Socket> open = new HashSet<>();
    private CaseStore store;
    private SignIn signIn;
    private final Map<String, Resp> failures = new HashMap<>();

    private LocalServer(String host) {
        this.host = host;
    }

    /** Starts the server once per JVM on host:80; a later call reuses it and loads the data. */
    public static synchronized LocalServer start(String host, String dataJson) throws IOException {
        if (running == null || !running.host.equals(host)) {
            if (running != null) running.stop();
            LocalServer s = new LocalServer(host);
            s.load(dataJson);
            s.socket = new ServerSocket();
            s.socket.setReuseAddress(true);
            s.socket.bind(new InetSocketAddress(host, 80));
            daemon(s::acceptLoop);
            running = s;
        } else {
            running.load(dataJson);
        }
        return running;
    }

    /** Resets all state (accounts, tickets, sessions, cases, files) from the data. */
    public synchronized void load(String dataJson) {
        store = new CaseStore(baseUrl(), dataJson);
        signIn = new SignIn(store);
        failures.clear();
    }

    public void stop() {
        synchronized (LocalServer.class) {
            if (running == this) running = null;
        }
        try {
            socket.close();
            synchronized (open) {
                for (Socket c : open) c.close();
            }
        } catch (IOException ignored) {
        }
    }

    public String baseUrl() {
        return "http://" + host;
    }

    public CaseStore store() {
        return store;
    }

    /**
     * The next request to path (e.g. "/restful/get-case-list.htm", or with "?k=v" parameters the
     * request must carry, e.g. "/restful/get-case-list.htm?pendingOrAll=0") answers this HTTP status.
     */
    public synchronized void failNext(String path, int httpStatus) {
        failures.put(path, Resp.json(httpStatus, CaseStore.m("status", 1, "msg", "服务器错误", "data", null)));
    }

    /** The next request to path answers HTTP 200 with an error envelope carrying msg. */
    public synchronized void failNextWith(String path, String msg) {
        failures.put(path, Resp.json(200, CaseStore.m("status", 1, "msg", msg, "data", null)));
    }

    /** The next request to path answers this HTTP status with this body as it is (e.g. an empty body or an error page). */
    public synchronized void answerNext(String path, int httpStatus, String body) {
        failures.put(path, Resp.text(httpStatus, body));
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "local-server");
        t.setDaemon(true);
        t.start();
    }

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                Socket c = socket.accept();
                daemon(() -> serve(c));
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Answers the requests of one keep-alive connection in turn. */
    private void serve(Socket c) {
        synchronized (open) {
            open.add(c);
        }
        try (Socket s = c) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            for (String line; (line = readLine(in)) != null && !line.isEmpty(); ) {
                Map<String, String> headers = new HashMap<>();
                for (String h; (h = readLine(in)) != null && !h.isEmpty(); ) {
                    int i = h.indexOf(':');
                    if (i > 0) headers.put(h.substring(0, i).trim().toLowerCase(), h.substring(i + 1).trim());
                }
                // Request bodies are read by Content-Length alone, so a chunked body, which
                // HTTP/1.1 clients may send, is not decoded here.
                byte[] body = new byte[Integer.parseInt(headers.getOrDefault("content-length", "0"))];
                for (int n = 0, r; n < body.length && (r = in.read(body, n, body.length - n)) > 0; ) n += r;
                Resp resp = respond(line.split(" "), headers, body);
                StringBuilder head = new StringBuilder("HTTP/1.1 " + resp.code + " " + reason(resp.code) + "\r\n");
                head.append("Content-Type: ").append(resp.type).append("\r\nContent-Length: ").append(resp.body.length).append("\r\n");
                for (String cookie : resp.cookies) head.append("Set-Cookie: ").append(cookie).append("\r\n");
                out.write(head.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
                out.write(resp.body);
                out.flush();
                // The connection stays open until a request carries Connection: close, HTTP/1.0
                // requests included, although HTTP/1.0 closes by default.
                if ("close".equalsIgnoreCase(headers.get("connection"))) break;
            }
        } catch (IOException ignored) {
        } finally {
            synchronized (open) {
                open.remove(c);
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != '\n'; ) {
            if (b < 0) return line.size() == 0 ? null : line.toString("ISO-8859-1");
            if (b != '\r') line.write(b);
        }
        return line.toString("ISO-8859-1");
    }

    private static String reason(int code) {
        switch (code) {
            case 200: return "OK";
            case 201: return "Created";
            case 400: return "Bad Request";
            case 401: return "Unauthorized";
            case 404: return "Not Found";
            // Any code not listed, 500 among them, gets the phrase "Error" instead of its standard
            // reason phrase.
            default: return "Error";
        }
    }

    private Resp respond(String[] requestLine, Map<String, String> headers, byte[] body) {
        try {
            Req req = Req.read(requestLine, headers, body);
            synchronized (this) {
                Resp resp = failure(req);
                return resp != null ? resp : route(req);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return Resp.text(500, e.toString());
        }
    }

    /** Takes the failure set for this request's path and parameters, if any. */
    private Resp failure(Req req) {
        for (String key : failures.keySet()) {
            int q = key.indexOf('?');
            Map<String, String> want = new HashMap<>();
            Req.parsePairs(q < 0 ? null : key.substring(q + 1), want, true);
            if ((q < 0 ? key : key.substring(0, q)).equals(req.path) && req.query.entrySet().containsAll(want.entrySet())) {
                return failures.remove(key);
            }
        }
        return null;
    }

    private Resp route(Req r) {
        String p = r.path;
        if (p.startsWith("/v1/tickets") || p.equals("/proxyValidate") || p.startsWith("/client/")
                || p.equals("/restful/user/get-login-info.htm")) {
            return signIn.handle(r);
        }
        if (p.equals("/mobile/installFile.htm")) return store.version();
        if (p.startsWith("/files/") || p.startsWith("/download/")) return store.file(p);
        if (p.startsWith("/restful/") || p.equals("/delete-file.htm")) {
            CaseStore.Doctor d = signIn.doctorOf(r);
            if (d == null) return Resp.text(401, "401 Unauthorized");
            return store.rest(p, r, d);
        }
        return Resp.text(404, "404 Not Found");
    }

    /** One parsed request: query, form (raw "k=v&k=v" unless url-encoded), cookies, multipart parts. */
    public static class Req {
        public String method, path, body = "", contentType = "";
        public final Map<String, String> query = new HashMap<>(), form = new HashMap<>(), cookies = new HashMap<>();
        public final Map<String, Part> parts = new HashMap<>();

        static Req read(String[] requestLine, Map<String, String> headers, byte[] bytes) {
            Req r = new Req();
            r.method = requestLine[0];
            String target = requestLine.length > 1 ? requestLine[1] : "/";
            int q = target.indexOf('?');
            r.path = (q < 0 ? target : target.substring(0, q)).replaceAll("/{2,}", "/");
            parsePairs(q < 0 ? null : target.substring(q + 1), r.query, true);
            r.contentType = headers.getOrDefault("content-type", "");
            String cookie = headers.get("cookie");
            if (cookie != null) {
                for (String c : cookie.split(";")) {
                    int i = c.indexOf('=');
                    if (i > 0) r.cookies.put(c.substring(0, i).trim(), c.substring(i + 1).trim());
                }
            }
            if (r.contentType.startsWith("multipart/")) {
                r.parseMultipart(bytes);
            } else {
                r.body = new String(bytes, StandardCharsets.UTF_8);
                if (!r.body.trim().startsWith("{") && !r.body.trim().startsWith("[")) {
                    parsePairs(r.body, r.form, r.contentType.contains("x-www-form-urlencoded"));
                }
            }
            return r;
        }

        static void parsePairs(String s, Map<String, String> into, boolean decode) {
            if (s == null || s.isEmpty()) return;
            for (String pair : s.split("&")) {
                int i = pair.indexOf('=');
                String k = i < 0 ? pair : pair.substring(0, i);
                String v = i < 0 ? "" : pair.substring(i + 1);
                into.put(decode ? dec(k) : k, decode ? dec(v) : v);
            }
        }

        static String dec(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (Exception e) {
                return s;
            }
        }

        private void parseMultipart(byte[] body) {
            Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
            if (!bm.find()) return;
            byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0 && pos + delim.length + 2 <= body.length && body[pos + delim.length] != '-') {
                int start = pos + delim.length + 2;
                int next = indexOf(body, delim, start);
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (next < 0 || headEnd < 0) return;
                Part part = new Part();
                for (String line : new String(body, start, headEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                    String lower = line.toLowerCase();
                    if (lower.startsWith("content-type:")) part.contentType = line.substring(13).trim();
                    if (lower.startsWith("content-disposition:")) {
                        part.name = attr(line, "name");
                        part.fileName = attr(line, "filename");
                    }
                }
                part.data = Arrays.copyOfRange(body, headEnd + 4, next - 2);
                if (part.name != null) parts.put(part.name, part);
                pos = next;
            }
        }

        private static String attr(String line, String name) {
            Matcher m = Pattern.compile("(?i)[;\\s]" + name + "=\"([^\"]*)\"").matcher(line);
            return m.find() ? m.group(1) : null;
        }

        private static int indexOf(byte[] a, byte[] p, int from) {
            outer:
            for (int i = from; i <= a.length - p.length; i++) {
                for (int j = 0; j < p.length; j++) {
                    if (a[i + j] != p[j]) continue outer;
                }
                return i;
            }
            return -1;
        }
    }

    public static class Part {
        public String name, fileName, contentType = "application/octet-stream";
        public byte[] data;
    }

    /** One answer: status, content type, body and any Set-Cookie values. */
    public static class Resp {
        final int code;
        final String type;
        final byte[] body;
        final List<String> cookies = new ArrayList<>();

        Resp(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        static Resp text(int code, String text) {
            return new Resp(code, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        static Resp json(int code, Object value) {
            String s = new GsonBuilder().serializeNulls().create().toJson(value);
            return new Resp(code, "application/json; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }
    }
}
