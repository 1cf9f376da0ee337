/*
 * Stand-in for the SDK's backend (config, geo, statistics intake, bids, images, template zips, the consent page),
 * which can't be had here. A plain JDK HttpServer on 127.0.0.1 that answers from files in a data folder the operator
 * writes, and records what is posted to it (in memory and in <data>/received.log).
 *
 * Run: mvn -q exec:java -Dexec.mainClass=standin.BackendServer -Dexec.classpathScope=test -Dexec.args="<dataDir> [port]"
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

public class BackendServer implements HttpHandler {
    private final File dataDir;
    private final HttpServer server;
    private final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    public BackendServer(File dataDir, int port) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
    }

    public BackendServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** What was posted so far, each as "path body". */
    public List<String> received() {
        synchronized (received) {
            return new ArrayList<String>(received);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        int status = 200;
        byte[] answer;
        try {
            if ("POST".equals(exchange.getRequestMethod())) {
                record(path + " " + new String(body, StandardCharsets.UTF_8));
            }
            if (path.startsWith("/v3/1/cfg/")) {
                answer = read("app_config.json");
            } else if (path.equals("/geo")) {
                answer = geo(exchange.getRemoteAddress().getAddress().getHostAddress());
            } else if (path.startsWith("/v5/")) {
                String[] parts = path.split("/");
                answer = encode(read("ad_config.json"), parts.length > 3 ? parts[3] : "");
            } else if (path.equals("/bid")) {
                answer = bid(new String(body, StandardCharsets.UTF_8));
            } else if (path.equals("/stat")) {
                answer = "{\"code\":0}".getBytes(StandardCharsets.UTF_8);
            } else {
                answer = read(path.substring(1));
            }
        } catch (Exception e) {
            status = 404;
            answer = new byte[0];
        }
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        OutputStream out = exchange.getResponseBody();
        out.write(answer);
        out.close();
    }

    private byte[] read(String name) throws IOException {
        File file = new File(dataDir, name);
        if (!file.isFile() || !file.getCanonicalPath().startsWith(dataDir.getCanonicalPath())) {
            throw new IOException("no " + name);
        }
        return Files.readAllBytes(file.toPath());
    }

    private byte[] geo(String address) throws Exception {
        JSONObject table = new JSONObject(new String(read("geo.json"), StandardCharsets.UTF_8));
        JSONObject entry = table.optJSONObject(address);
        if (entry == null) {
            entry = table.optJSONObject("default");
        }
        if (entry == null) {
            throw new IOException("no geo for " + address);
        }
        entry.put("ip", address);
        return entry.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * A bid for the request's placement, at the price that bids.json gives for it (or for "default"); no entry, no bid.
     * Win/loss notices are only recorded.
     */
    private byte[] bid(String request) throws Exception {
        JSONObject in = request.isEmpty() ? new JSONObject() : new JSONObject(request);
        if (in.has("event")) {
            return "{\"code\":0}".getBytes(StandardCharsets.UTF_8);
        }
        // an OpenRTB request (ads/facebook/BidRequester) names its placement as tagid and gets an OpenRTB answer
        boolean rtb = in.has("imp");
        String placement = rtb ? in.getJSONArray("imp").getJSONObject(0).optString("tagid") : in.optString("placement_id");
        JSONObject prices = new JSONObject(new String(read("bids.json"), StandardCharsets.UTF_8));
        double price = prices.has(placement) ? prices.getDouble(placement) : prices.getDouble("default");
        if (rtb) {
            return ("{\"seatbid\":[{\"bid\":[{\"price\":" + price + ",\"adm\":\"bid:" + placement + "\"}]}]}").getBytes(StandardCharsets.UTF_8);
        }
        JSONObject out = new JSONObject();
        out.put("placement_id", placement);
        out.put("price", price);
        out.put("payload", "bid:" + placement);
        return out.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** Base64 of the bytes XOR the key's bytes, the encoding ConfigDecoder.decode undoes. */
    static byte[] encode(byte[] data, String key) {
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ (k.length == 0 ? 0 : k[i % k.length]));
        }
        return Base64.getEncoder().encode(out);
    }

    private void record(String line) throws IOException {
        received.add(line);
        FileOutputStream log = new FileOutputStream(new File(dataDir, "received.log"), true);
        log.write((line + "\n").getBytes(StandardCharsets.UTF_8));
        log.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bytes.write(buf, 0, n);
        }
        return bytes.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0).start();
        System.out.println("backend stand-in on 127.0.0.1:" + server.port() + " serving " + args[0]);
    }
}
