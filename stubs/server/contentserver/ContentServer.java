// Stand-in for the app's content server (the templates catalog and zips, the sticker packs), which
// can't be had: a plain HTTP server on this machine that serves the files of one folder, by their
// paths under it (stubs/server/content: catalog.json, templates/, stickers/). Start it with
//   java stubs/server/contentserver/ContentServer.java stubs/server/content 8080
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class ContentServer {
    private final HttpServer server;

    private ContentServer(HttpServer server) {
        this.server = server;
    }

    /** Serves the folder on this port of this machine (0: a free one). */
    public static ContentServer start(File folder, int port) throws IOException {
        Path root = folder.toPath().toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> send(exchange, root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize(), root));
        server.start();
        return new ContentServer(server);
    }

    /** The file, or 404 where there is none in the folder. */
    private static void send(HttpExchange exchange, Path file, Path root) throws IOException {
        boolean found = file.startsWith(root) && Files.isRegularFile(file);
        byte[] body = found ? Files.readAllBytes(file) : new byte[0];
        exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The address that the app's setting takes. */
    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        System.out.println("Serving " + args[0] + " at " + start(new File(args[0]), Integer.parseInt(args[1])).url());
    }
}
