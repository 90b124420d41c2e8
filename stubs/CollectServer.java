// Stand-in for the collection server that DOX results are sent to. Run with the JDK alone:
//   java stubs/CollectServer.java PORT
// It listens on 127.0.0.1; each POST to /gsshop.html has its body printed on one line and is
// answered 200, every other request 404.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class CollectServer {
    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", CollectServer::handle);
        server.start();
        System.out.println("collect server on 127.0.0.1:" + args[0]);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        boolean collect = exchange.getRequestMethod().equals("POST")
                && exchange.getRequestURI().getPath().equals("/gsshop.html");
        if (collect) {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            System.out.println(body.replace('\n', ' '));
        }
        exchange.sendResponseHeaders(collect ? 200 : 404, -1);
        exchange.close();
    }
}
