// Stand-in for the update server on the program's website, which is outside this project: serves
// the version that it is given as plain text at every path, on 127.0.0.1.
// Run: java stubs/UpdateServer.java PORT VERSION
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class UpdateServer {
    public static void main(String[] args) throws Exception {
        byte[] version = args[1].getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, version.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(version);
            }
        });
        server.start();
        System.out.println("Serving version " + args[1] + " on http://127.0.0.1:" + args[0] + "/");
    }
}
