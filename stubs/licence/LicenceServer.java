// Stand-in for the activation (licence) server: a small HTTP server on this machine that refuses every code.
package licence;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class LicenceServer {
    public final HttpServer server;

    public LicenceServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            byte[] body = "code refused".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(403, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** The address to put in AppConfig.activationParam. */
    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/activate";
    }

    public static void main(String[] args) throws IOException {
        LicenceServer licence = new LicenceServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("Licence stand-in refusing every code at " + licence.url());
    }
}
