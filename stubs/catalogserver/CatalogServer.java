// Stand-in for the catalog server that BackActivity reads (its real host can't be reached here).
// Serves /twinapps/twinapps.php?is_active=N as {"twinappsinfo":[{"name","image","path"}]} from the
// tab-separated data file catalog.tsv (name, image file, path, is_active), and the images it names.
package catalogserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class CatalogServer {
    private final File dir;
    private final HttpServer server;

    /** Listens on 127.0.0.1:port (0 picks a free port) and serves the data in dir. */
    public CatalogServer(File dir, int port) throws IOException {
        this.dir = dir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/twinapps/twinapps.php", this::catalog);
        server.createContext("/images/", this::image);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void catalog(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String active = query != null && query.startsWith("is_active=") ? query.substring(10) : null;
        String base = "http://127.0.0.1:" + getPort() + "/images/";
        StringBuilder json = new StringBuilder("{\"twinappsinfo\":[");
        for (String line : Files.readAllLines(new File(dir, "catalog.tsv").toPath(), StandardCharsets.UTF_8)) {
            String[] f = line.split("\t");
            if (f.length < 4 || line.startsWith("#") || (active != null && !active.equals(f[3]))) {
                continue;
            }
            if (json.charAt(json.length() - 1) == '}') {
                json.append(',');
            }
            json.append("{\"name\":").append(quote(f[0])).append(",\"image\":").append(quote(base + f[1]))
                    .append(",\"path\":").append(quote(f[2])).append('}');
        }
        send(exchange, 200, "application/json", json.append("]}").toString().getBytes(StandardCharsets.UTF_8));
    }

    private void image(HttpExchange exchange) throws IOException {
        File file = new File(new File(dir, "images"), new File(exchange.getRequestURI().getPath()).getName());
        if (file.isFile()) {
            send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** java -cp target/classes catalogserver.CatalogServer [port] [data folder] */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File dir = new File(args.length > 1 ? args[1] : "stubs/catalogserver");
        System.out.println("Catalog on http://127.0.0.1:" + new CatalogServer(dir, port).getPort() + "/twinapps/twinapps.php?is_active=1");
    }
}
