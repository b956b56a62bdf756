package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;

/**
 * Stand-in for the two servers that HttpUtils_2 calls, which can't be reached here: the IP page
 * (GET /ic.asp, a gb2312 page naming the caller's address) and the game's interface server (POST
 * /interface/ic.jsp, answering with what it received). One JDK HttpServer on loopback; start()
 * points the standard http.proxyHost/http.proxyPort settings at it, so the code's URLs stay.
 */
public class StandInServer {

    public static HttpServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/ic.asp", exchange -> reply(exchange, "gb2312",
                "<html><body><center>您的IP是：[" + exchange.getRemoteAddress().getAddress().getHostAddress()
                        + "]</center></body></html>"));
        server.createContext("/interface/ic.jsp", exchange -> reply(exchange, "UTF-8",
                "received " + new String(exchange.getRequestBody().readAllBytes(), "UTF-8")));
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }

    private static void reply(HttpExchange exchange, String charset, String body) throws IOException {
        byte[] bytes = body.getBytes(Charset.forName(charset));
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=" + charset);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
