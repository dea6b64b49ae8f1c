package stubserver;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Backend stand-in for the app: one HTTP server on 127.0.0.1:8089, started in process by the tests
 * and by StartApp. Its state lives in {@link Db}, loaded from the seed files in stubs/server/data, and
 * every answer is computed from that state and the request.
 *
 * Contract with the app's NCallback: success is 200 with the JSON of the result (a String result is
 * plain text, null an empty body); a failure is a non-2xx status with {"errorCode": n, "message": "..."}.
 * Paths ending in ".do" need the session token that a login hands out (Authorization: Bearer, or the
 * SESSION cookie). Each path segment arrives URL-encoded and is decoded before a handler sees it.
 * Files under data/www are served as they are (GET), for the pages that the app's WebViews open.
 */
public class StubServer {

    public static final int PORT = 8089;
    static final File DATA = new File("stubs/server/data");
    static final ObjectMapper JSON = new ObjectMapper();
    private static final String STOPPER = "stubserver.stop";

    private static StubServer instance;

    private final HttpServer server;
    private final List<Route> routes = new ArrayList<>();
    public final Db db = new Db();

    /** A request handler: returns the result, or throws {@link ApiError}. */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** Raw bytes with their content type, such as a page or an image. */
    public static class Raw {
        final String type;
        final byte[] bytes;

        public Raw(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final Handler handler;

        Route(String method, String template, Handler handler) {
            this.method = method;
            this.handler = handler;
            StringBuilder regex = new StringBuilder();
            Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(template);
            int last = 0;
            while (m.find()) {
                regex.append(Pattern.quote(template.substring(last, m.start()))).append("([^/]*?)");
                names.add(m.group(1));
                last = m.end();
            }
            regex.append(Pattern.quote(template.substring(last)));
            pattern = Pattern.compile(regex.toString());
        }
    }

    /** Starts the server once per JVM (stopping one that another class loader started) and returns it. */
    public static synchronized StubServer start() {
        if (instance == null) {
            Object other = System.getProperties().get(STOPPER);
            if (other instanceof Runnable) {
                ((Runnable) other).run();
            }
            try {
                instance = new StubServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    /** Reloads the seed data and forgets the sessions. */
    public static synchronized StubServer reset() {
        start().db.load();
        return instance;
    }

    private StubServer() throws IOException {
        db.load();
        Routes.registerAll(this);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 50);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::serve);
        server.start();
        System.getProperties().put(STOPPER, (Runnable) () -> {
            server.stop(0);
            System.getProperties().remove(STOPPER);
        });
    }

    /** Registers a handler; {name} in the template matches one path segment (or part of one). */
    public void route(String method, String template, Handler handler) {
        routes.add(new Route(method, template, handler));
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        Object result;
        try {
            result = dispatch(exchange);
        } catch (ApiError e) {
            status = e.status;
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("errorCode", e.errorCode);
            body.put("message", e.getMessage());
            result = body;
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("errorCode", 500);
            body.put("message", String.valueOf(e));
            result = body;
        }
        byte[] bytes;
        String type;
        if (result == null) {
            bytes = new byte[0];
            type = "text/plain; charset=UTF-8";
        } else if (result instanceof Raw) {
            bytes = ((Raw) result).bytes;
            type = ((Raw) result).type;
        } else if (result instanceof String) {
            bytes = ((String) result).getBytes(StandardCharsets.UTF_8);
            type = "text/plain; charset=UTF-8";
        } else {
            bytes = JSON.writeValueAsBytes(result);
            type = "application/json; charset=UTF-8";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object dispatch(HttpExchange exchange) throws Exception {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getRawPath();
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(path);
            if (!route.method.equals(method) || !m.matches()) {
                continue;
            }
            Req req = new Req(this, exchange, readAll(exchange.getRequestBody()));
            for (int i = 0; i < route.names.size(); i++) {
                req.params.put(route.names.get(i), URLDecoder.decode(m.group(i + 1), "UTF-8"));
            }
            if (path.endsWith(".do")) {
                req.userId();
            }
            return route.handler.handle(req);
        }
        File file = new File(DATA, "www" + URLDecoder.decode(path, "UTF-8"));
        if ("GET".equals(method) && file.isFile() && !path.contains("..")) {
            String name = file.getName();
            String type = name.endsWith(".png") ? "image/png"
                    : name.endsWith(".json") ? "application/json; charset=UTF-8" : "text/html; charset=UTF-8";
            return new Raw(type, Files.readAllBytes(file.toPath()));
        }
        throw new ApiError(404, 404, "没有这个接口: " + method + " " + path);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
