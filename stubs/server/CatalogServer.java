/*
 * Stand-in for the catalog server, which can't be had here: a small HTTP file server on 127.0.0.1
 * (JDK's com.sun.net.httpserver) serving the folder stubs/server/content at a port it is given.
 * GET and HEAD are answered; "<folder>.zip" is sent as that folder zipped when no such file exists.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class CatalogServer {

    private final HttpServer server;

    public CatalogServer(int port, File root) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> serve(exchange, root));
        server.start();
    }

    /** The address to store as the app's server_url. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private static void serve(HttpExchange exchange, File root) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File file = new File(root, path);
        byte[] body = null;
        if (!path.contains("..") && file.isFile()) {
            body = Files.readAllBytes(file.toPath());
        } else if (!path.contains("..") && path.endsWith(".zip")) {
            File folder = new File(root, path.substring(0, path.length() - 4));
            if (folder.isDirectory()) body = zip(folder);
        }
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            exchange.sendResponseHeaders(200, head ? -1 : body.length);
            if (!head) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        }
        exchange.close();
    }

    private static byte[] zip(File folder) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (File f : folder.listFiles()) {
                zip.putNextEntry(new ZipEntry(f.getName()));
                zip.write(Files.readAllBytes(f.toPath()));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }
}
