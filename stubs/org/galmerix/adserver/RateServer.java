// Stands in for the maker's ad-ratio server that RateFetcher POSTs to (not to be had): a small
// HTTP server on this machine answering the same POST with the rates JSON read from a file.
// Point the fetcher here with the system property galmerix.rate.host=http://127.0.0.1:PORT.
// Run alone: java org.galmerix.adserver.RateServer PORT RATES_FILE
package org.galmerix.adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class RateServer {

    public static final String PATH = "/service/public/ad/ratio/getAdRatio";

    private final HttpServer server;

    private final File ratesFile;

    /** POSTs answered so far, and the form of the last one. */
    public volatile int requests = 0;

    public volatile Map<String, String> lastForm;

    /** Listens on 127.0.0.1:port (0 picks a free one) and serves the file's content. */
    public static RateServer start(int port, File ratesFile) throws IOException {
        return new RateServer(port, ratesFile);
    }

    private RateServer(int port, File ratesFile) throws IOException {
        this.ratesFile = ratesFile;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                answer(ex);
            }
        });
        server.start();
    }

    /** The value for galmerix.rate.host. */
    public String host() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange ex) throws IOException {
        lastForm = parseForm(readAll(ex.getRequestBody()));
        requests++;
        byte[] body = Files.readAllBytes(ratesFile.toPath());
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        return buf.toString("UTF-8");
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    public static void main(String[] args) throws IOException {
        RateServer s = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("rate server at " + s.host() + PATH);
    }
}
