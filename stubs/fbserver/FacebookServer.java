/**
 * Stand-in for Facebook's web server, for the link job: serves the videos of a folder on 127.0.0.1.
 * /facebook/videos/NAME answers a page whose og:video points at /media/NAME.mp4 and whose og:title is NAME
 * with spaces for '-'; a video kept in the folder's private/ subfolder is answered with a redirect to the
 * login page, and an unknown one with a page without a video. /media/FILE serves the file.
 * Run: java stubs/fbserver/FacebookServer.java FOLDER [PORT] (port 0, the default, takes a free one).
 */
package fbserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class FacebookServer {
    public static HttpServer start(File folder, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/facebook/videos/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            if (new File(folder, "private/" + name + ".mp4").isFile()) {
                exchange.getResponseHeaders().add("Location", "/login.php?next=" + path);
                exchange.sendResponseHeaders(302, -1);
                exchange.close();
            } else if (new File(folder, name + ".mp4").isFile()) {
                page(exchange, "<meta property=\"og:title\" content=\"" + name.replace('-', ' ') + "\">"
                        + "<meta property=\"og:video\" content=\"/media/" + name + ".mp4\">");
            } else {
                page(exchange, "<title>Video unavailable</title>");
            }
        });
        server.createContext("/login.php", exchange -> page(exchange, "<title>Log in to Facebook</title>"));
        server.createContext("/media/", exchange -> {
            File file = new File(folder, exchange.getRequestURI().getPath().substring("/media/".length()));
            if (!file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            send(exchange, "video/mp4", Files.readAllBytes(file.toPath()));
        });
        server.start();
        return server;
    }

    private static void page(HttpExchange exchange, String head) throws IOException {
        send(exchange, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head>" + head + "</head><body></body></html>")
                .getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("Serving " + args[0] + " on http://127.0.0.1:" + server.getAddress().getPort() + "/facebook/videos/");
    }
}
