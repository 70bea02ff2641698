package de.calrotro.NeoScript;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import com.sun.net.httpserver.HttpServer;

import standin.Console;
import standin.DocsSite;

/**
 * The one stand-in server of the test JVM (the plug-in keeps its state in statics), started in a
 * clean working folder with the docs site reached as the HTTP proxy, past the plug-in's quiet wait.
 */
public final class TestServer
{
    private static Console console;
    private static HttpServer web;

    public static synchronized Console get()
    {
        if (console == null)
        {
            try
            {
                Files.deleteIfExists(Path.of("world.txt"));
                Path plugins = Path.of("plugins");
                if (Files.exists(plugins))
                    try (Stream<Path> files = Files.walk(plugins)) { files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete()); }
                int port = DocsSite.start(new File(System.getProperty("basedir", "../.."), "stubs/docs-site"), 0).getAddress().getPort();
                System.setProperty("http.proxyHost", "127.0.0.1");
                System.setProperty("http.proxyPort", String.valueOf(port));
            }
            catch (IOException e)
            {
                throw new IllegalStateException(e);
            }
            console = Console.start(new File("."));
            // the ICs load and the listener registers after the plug-in's quiet wait of about five seconds
            while (Main.ics == null)
                console.run("wait 5");
        }
        return console;
    }

    /** The port of the shared server's docs site. */
    public static int docsPort()
    {
        get();
        return Integer.parseInt(System.getProperty("http.proxyPort"));
    }

    /**
     * Runs main (a console) in a JVM of its own in dir, with the docs site at docsPort, the lines
     * and a stop on its input; returns what it printed. A restart is a second session in dir.
     */
    public static String session(File dir, int docsPort, Class<?> main, String... lines) throws IOException, InterruptedException
    {
        Process p = new ProcessBuilder("java", "-Dhttp.proxyHost=127.0.0.1", "-Dhttp.proxyPort=" + docsPort,
                "-cp", System.getProperty("java.class.path"), main.getName()).directory(dir).redirectErrorStream(true).start();
        try (OutputStream in = p.getOutputStream()) { in.write((String.join("\n", lines) + "\nstop\n").getBytes(StandardCharsets.UTF_8)); }
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        p.waitFor();
        return out;
    }

    /**
     * Serves body at path from a web server on 127.0.0.1; returns its http://127.0.0.1:port. The
     * server has no certificate, so https addresses in this JVM are fetched over plain http.
     */
    public static synchronized String serve(String path, String body) throws IOException
    {
        if (web == null)
        {
            web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            web.start();
            URL.setURLStreamHandlerFactory(p -> !p.equals("https") ? null : new URLStreamHandler()
            {
                @Override protected URLConnection openConnection(URL u) throws IOException
                {
                    return new URL("http", u.getHost(), u.getPort(), u.getFile()).openConnection();
                }
            });
        }
        web.createContext(path, x -> {
            byte[] b = body.getBytes();
            x.sendResponseHeaders(200, b.length);
            x.getResponseBody().write(b);
            x.close();
        });
        return "http://127.0.0.1:" + web.getAddress().getPort();
    }
}
