/*
 * Stand-in for TelneMex's update server, which is not here. It listens on 127.0.0.1 and answers
 * GET /dbaseversions.txt with the versions file named on its command line, read again at each
 * request, so that editing the file changes the answer.
 *
 *     java stubs/UpdateServer.java PORT FILE
 *
 * The program reaches it through the JVM's proxy settings:
 *     java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT -jar target/telnemex.jar
 */

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

import com.sun.net.httpserver.HttpServer;

public class UpdateServer {

        public static void main(String[] args) throws Exception {
                Path file = Path.of(args[1]);
                HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
                // The proxied request names the whole URL; the server routes it by its path.
                server.createContext("/dbaseversions.txt", exchange -> {
                        byte[] body = Files.readAllBytes(file);
                        exchange.sendResponseHeaders(200, body.length);
                        exchange.getResponseBody().write(body);
                        exchange.close();
                });
                server.start();
                System.out.println("Serving " + file + " at http://127.0.0.1:" + args[0] + "/dbaseversions.txt");
        }

}
