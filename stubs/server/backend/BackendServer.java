/*
 * Back-end stand-in: a small local HTTP server in place of the app's cloud and subscription
 * services (and plain stand-ins for the Thawani gateway and the URL shortener). It is not the
 * vendor's server. It speaks the app's wire format: POST with a JSON text body, replies in the
 * envelope {IsSuccess, msg, ReturnType, ReturnValue, UTCDate}, never with a token. What it
 * answers is computed from what the app stored here (see Routes) and from the host's catalogue it loads at
 * start (catalogue.json). Licence checks always refuse.
 * It also serves back the files uploaded with documents (files/<id>) and stands in for the
 * user-configured SMS gateway (sms/..., GET), which sends nothing and keeps each request.
 *
 * Start: java -cp <classes>:<gson.jar> backend.BackendServer [port]   (default 8089)
 * Point the app at it with the system property justbilling.backend.url=http://127.0.0.1:<port>/backend/
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Executors;

public class BackendServer {

    public static final int DEFAULT_PORT = 8089;

    /**
     * The app's base URL carries this path, so that its paths that begin with "/" (giving "//api")
     * still form a valid request line.
     */
    static final String BASE_PATH = "backend/";

    private final HttpServer server;
    private final Routes routes;

    private BackendServer(HttpServer server, Routes routes) {
        this.server = server;
        this.routes = routes;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        BackendServer s = start(port);
        System.out.println("back-end stand-in listening on " + s.baseUrl());
    }

    /** Starts a server on the loopback address; port 0 picks a free port. */
    public static BackendServer start(int port) throws IOException {
        // the JDK's server writes an answer's headers and body apart: without TCP_NODELAY the body waits for the
        // client's delayed acknowledgement, about 40 ms on every answer
        System.setProperty("sun.net.httpserver.nodelay", "true");
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        Routes routes = new Routes(new Store());
        BackendServer s = new BackendServer(http, routes);
        routes.baseUrl = s.baseUrl();
        routes.loadCatalogue();
        http.createContext("/", s::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/" + BASE_PATH;
    }

    public Store store() {
        return routes.store;
    }

    /** Adds the host's catalogue (see Routes.loadCatalogue) to the store again, e.g. after it was emptied. */
    public void loadCatalogue() throws IOException {
        routes.loadCatalogue();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        byte[] file = routes.file(ex.getRequestURI().getPath());
        if (file != null) {
            // a document's file, as uploaded
            ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
            ex.sendResponseHeaders(200, file.length == 0 ? -1 : file.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(file);
            }
            ex.close();
            return;
        }
        String text;
        int status = 200;
        try {
            String body = read(ex.getRequestBody());
            JsonObject json = new JsonObject();
            if (!body.trim().isEmpty()) {
                JsonElement parsed = JsonParser.parseString(body);
                if (parsed.isJsonObject()) json = parsed.getAsJsonObject();
            }
            String query = ex.getRequestURI().getRawQuery();
            text = routes.dispatch(ex.getRequestMethod(), ex.getRequestURI().getPath(), query, json);
            if (text == null) {
                status = 404;
                text = "";
            }
        } catch (Exception e) {
            status = 500;
            text = "";
            System.err.println("back-end stand-in: " + ex.getRequestURI() + ": " + e);
        }
        byte[] out = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        }
        ex.close();
    }

    private static String read(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The reply envelope the app's readers expect. */
    static String envelope(boolean success, String msg, JsonElement value) {
        JsonObject o = new JsonObject();
        o.addProperty("IsSuccess", success);
        o.addProperty("msg", msg == null ? "" : msg);
        o.addProperty("ReturnType", value != null && value.isJsonPrimitive() ? "String" : "Json");
        o.add("ReturnValue", value == null ? new com.google.gson.JsonPrimitive("") : value);
        o.addProperty("UTCDate", utcNow());
        return o.toString();
    }

    static String utcNow() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }
}
