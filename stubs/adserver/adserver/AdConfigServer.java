/*
 * Stand-in for the maker's in-house ad-config server, whose addresses are the config URL fields
 * of Main2Activity and FinalScreen. Test code only, never in the app: it serves, on loopback and
 * a free port, the files it is given under the paths it is given: a config JSON
 * ({"configid": ..., "0": [{"appname", "apppackage", "appurl", "appimage"}, ...]}) and the images
 * that config names. Any other path answers 404.
 */
package adserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class AdConfigServer {
    private final HttpServer server;
    private final Map<String, Path> files = new ConcurrentHashMap<>();
    private final AtomicInteger requests = new AtomicInteger();

    public AdConfigServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            Path file = files.get(exchange.getRequestURI().getPath());
            if (file == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                byte[] body = Files.readAllBytes(file);
                String name = file.getFileName().toString();
                exchange.getResponseHeaders().set("Content-Type",
                        name.endsWith(".png") ? "image/png" : "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
    }

    /** Serves the file under the path, e.g. "/ourads/iconads.php", and returns its URL. */
    public String serve(String path, Path file) {
        files.put(path, file);
        return url(path);
    }

    public String url(String path) {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + path;
    }

    /** How many requests have come in. */
    public int requests() {
        return requests.get();
    }

    public void stop() {
        server.stop(0);
    }
}
