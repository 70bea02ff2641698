// Stand-in for the documentation site named by NeoScript.docUrl: serves the files below a folder
// by their URL path. The plug-in reaches it as an HTTP proxy (http.proxyHost / http.proxyPort).
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class DocsSite
{
    /** Starts serving folder on 127.0.0.1:port (0 picks a free port). */
    public static HttpServer start(File folder, int port) throws IOException
    {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            File file = new File(folder, exchange.getRequestURI().getPath());
            boolean found = file.isFile() && file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator);
            byte[] body = found ? Files.readAllBytes(file.toPath()) : "not found".getBytes();
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
        });
        server.start();
        return server;
    }

    /** DocsSite &lt;port&gt; &lt;folder&gt; */
    public static void main(String[] args) throws IOException
    {
        start(new File(args[1]), Integer.parseInt(args[0]));
        System.out.println("Docs site on 127.0.0.1:" + args[0] + " serving " + args[1]);
    }
}
