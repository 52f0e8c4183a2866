// Stand-in for the restaurant back-office server (HTTP PadApi, pictures, UDP discovery), written for this project's tests and tries.
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Serves {@code POST|GET /PadApi/<Method>} with {@code {"status":"…","data":…}} answers computed
 * from {@link #state}, dish and shop pictures under {@code /img/}, and answers the app's UDP
 * discovery broadcast (ports 5670–5679) on loopback. Binds to 127.0.0.1 only.
 *
 * <pre>
 * StandInServer server = StandInServer.start(0);   // 0 = a free port
 * String root = server.url();                      // http://127.0.0.1:&lt;port&gt;/ for api_root_url
 * synchronized (server.state) { ... server.state.orders ... }
 * server.stop();
 * </pre>
 * The seed file is {@code stubs/standin/seed.json} (relative to the working directory) unless the
 * system property {@code standin.seed} names another.
 */
public class StandInServer {
    public static final String SEED_PROPERTY = "standin.seed";
    public static final int DISCOVERY_FIRST_PORT = 5670, DISCOVERY_LAST_PORT = 5679, CLIENT_REPLY_PORT = 9001;

    /** Everything the server knows; lock it while reading during a run. */
    public final State state;
    private final Api api;
    private final HttpServer http;
    private final ExecutorService pool;
    private DatagramSocket udp;
    private final Map<String, byte[]> pictures = new LinkedHashMap<>();

    private StandInServer(State state, int port) throws IOException {
        this.state = state;
        this.api = new Api(state);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "standin-http"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
        startDiscovery();
    }

    public static StandInServer start(int port) throws IOException {
        return start(port, Paths.get(System.getProperty(SEED_PROPERTY, "stubs/standin/seed.json")));
    }

    public static StandInServer start(int port, Path seed) throws IOException {
        return new StandInServer(State.load(seed), port);
    }

    public int port() { return http.getAddress().getPort(); }

    /** The API root the app's {@code api_root_url} takes: {@code http://127.0.0.1:<port>/}. */
    public String url() { return "http://127.0.0.1:" + port() + "/"; }

    /** The UDP port answering discovery, or -1 when all of 5670–5679 were taken. */
    public int discoveryPort() { return udp == null ? -1 : udp.getLocalPort(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        if (udp != null) udp.close();
    }

    public static void main(String[] args) throws IOException {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.url());
        System.out.println("UDP discovery on 127.0.0.1:" + s.discoveryPort());
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/img/")) { picture(ex, path); return; }
            int at = path.indexOf("/PadApi/");
            if (at < 0) { send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8)); return; }
            String method = path.substring(at + "/PadApi/".length());
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Api.Reply reply;
            synchronized (state) {
                Api.Ctx c = new Api.Ctx();
                c.session = session(ex);
                c.port = port();
                String host = ex.getRequestHeaders().getFirst("Host");
                c.host = host == null || host.isEmpty() ? "127.0.0.1:" + port() : host;
                try {
                    Map<String, String> params = new LinkedHashMap<>();
                    form(ex.getRequestURI().getRawQuery(), params);
                    form(body, params);
                    reply = api.call(method, params, c);
                } catch (RuntimeException e) {
                    reply = Api.fail("服务器处理出错：" + e);
                }
                ex.getResponseHeaders().add("Set-Cookie", "SID=" + c.session.Sid + "; Path=/");
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("status", reply.status);
            answer.add("data", reply.data);
            send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void form(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** The caller's session: by its SID cookie, else by its address; new ones get a cookie. */
    private State.Session session(HttpExchange ex) {
        String sid = null, cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (cookie != null)
            for (String part : cookie.split(";")) if (part.trim().startsWith("SID=")) sid = part.trim().substring(4);
        if (sid != null && state.sessions.containsKey(sid)) return state.sessions.get(sid);
        String address = "ip:" + ex.getRemoteAddress().getAddress().getHostAddress();
        State.Session s = state.sessions.get(address);
        if (s == null) {
            s = new State.Session();
            s.Sid = UUID.randomUUID().toString().replace("-", "");
            s.Address = address;
            state.sessions.put(address, s);
            state.sessions.put(s.Sid, s);
        }
        return s;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    // ---- pictures: a small solid PNG per picture, its colour picked from the kind in its name ----

    private void picture(HttpExchange ex, String path) throws IOException {
        byte[] png;
        synchronized (pictures) {
            int rgb = path.contains("/shop/") ? 0xC0392B : path.contains("_big") ? 0xE67E22 : path.contains("_mid") ? 0xF1C40F : path.contains("_small") ? 0x27AE60 : 0x7F8C8D;
            int size = path.contains("/shop/") ? 64 : 32;
            png = pictures.computeIfAbsent(rgb + "/" + size, k -> solidPng(size, rgb));
        }
        send(ex, 200, "image/png", png);
    }

    static byte[] solidPng(int size, int rgb) {
        byte[] raw = new byte[size * (1 + 3 * size)];
        for (int y = 0, i = 0; y < size; y++) {
            raw[i++] = 0;
            for (int x = 0; x < size; x++) { raw[i++] = (byte) (rgb >> 16); raw[i++] = (byte) (rgb >> 8); raw[i++] = (byte) rgb; }
        }
        Deflater z = new Deflater();
        z.setInput(raw);
        z.finish();
        byte[] buf = new byte[raw.length + 64];
        byte[] idat = java.util.Arrays.copyOf(buf, z.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", idat);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(t);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    // ---- UDP discovery: "<ip>|<port>|<version>" in, "x|x|<host>:<port>|<name>" back to the sender only ----

    private void startDiscovery() {
        for (int p = DISCOVERY_FIRST_PORT; p <= DISCOVERY_LAST_PORT && udp == null; p++) {
            try { udp = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), p)); }
            catch (IOException taken) { /* try the next port */ }
        }
        if (udp == null) return;
        Thread t = new Thread(this::discoveryLoop, "standin-udp");
        t.setDaemon(true);
        t.start();
    }

    private void discoveryLoop() {
        byte[] buf = new byte[1024];
        while (!udp.isClosed()) {
            try {
                DatagramPacket in = new DatagramPacket(buf, buf.length);
                udp.receive(in);
                if (!in.getAddress().isLoopbackAddress()) continue;
                String[] f = new String(in.getData(), 0, in.getLength(), StandardCharsets.UTF_8).trim().split("\\|");
                int replyPort = CLIENT_REPLY_PORT;
                if (f.length > 1) try { replyPort = Integer.parseInt(f[1].trim()); } catch (NumberFormatException e) { /* keep 9001 */ }
                String name;
                synchronized (state) { name = state.shop.ShopName; }
                byte[] out = ("StandIn|1.0.0|127.0.0.1:" + port() + "|" + name).getBytes(StandardCharsets.UTF_8);
                udp.send(new DatagramPacket(out, out.length, in.getAddress(), replyPort));
            } catch (IOException e) {
                if (udp.isClosed()) return;
            }
        }
    }
}
