/*
 * Shared plumbing of the stand-in web services (ETubeDbServer, StravaServer, MapboxApiServer): an HTTP server on
 * 127.0.0.1 at a free port, requests read into a Request, JSON or raw replies, HttpFailure turned into a status.
 */
package stubs.servers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

abstract class StubHttpServer {
    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final Charset queryCharset;
    private HttpServer server;

    StubHttpServer(Charset queryCharset) {
        this.queryCharset = queryCharset;
    }

    void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    void stop() {
        server.stop(0);
    }

    /** Scheme, host and port, without a trailing slash. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    abstract Reply respond(Request request) throws IOException;

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = respond(new Request(exchange, queryCharset));
        } catch (HttpFailure failure) {
            // Error replies carry only a message, whereas Strava's error replies also carry an
            // errors array.
            JsonObject message = new JsonObject();
            message.addProperty("message", failure.getMessage());
            reply = Reply.json(failure.status, message);
        } catch (RuntimeException exception) {
            exception.printStackTrace();
            reply = Reply.json(500, new JsonObject());
        }
        exchange.getResponseHeaders().putAll(reply.headers);
        if (reply.contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        }
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream output = exchange.getResponseBody()) {
            output.write(reply.body);
        }
    }

    static final class HttpFailure extends RuntimeException {
        final int status;

        HttpFailure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;
        final Map<String, List<String>> headers = new HashMap<>();

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply json(int status, Object value) {
            return new Reply(status, "application/json; charset=utf-8", GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
        }

        static Reply json(Object value) {
            return json(200, value);
        }

        static Reply empty() {
            return new Reply(200, null, new byte[0]);
        }

        static Reply text(String text) {
            return new Reply(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        static Reply redirect(String location) {
            Reply reply = new Reply(302, null, new byte[0]);
            reply.headers.put("Location", List.of(location));
            return reply;
        }
    }

    static final class Request {
        final HttpExchange exchange;
        final String method;
        /** Percent-decoded path. */
        final String path;
        final Map<String, String> query = new HashMap<>();
        private byte[] body;
        private Matcher matcher;

        Request(HttpExchange exchange, Charset queryCharset) {
            this.exchange = exchange;
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            String rawQuery = exchange.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    if (pair.isEmpty()) {
                        continue;
                    }
                    int equals = pair.indexOf('=');
                    String key = equals < 0 ? pair : pair.substring(0, equals);
                    String value = equals < 0 ? "" : pair.substring(equals + 1);
                    query.put(URLDecoder.decode(key, queryCharset), URLDecoder.decode(value, queryCharset));
                }
            }
        }

        /** True when method and path match; the groups are then read with group(n). */
        boolean is(String method, String pathPattern) {
            if (!this.method.equals(method)) {
                return false;
            }
            Matcher candidate = Pattern.compile(pathPattern).matcher(path);
            if (!candidate.matches()) {
                return false;
            }
            matcher = candidate;
            return true;
        }

        String group(int index) {
            return matcher.group(index);
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        byte[] body() {
            if (body == null) {
                try (InputStream input = exchange.getRequestBody()) {
                    body = input.readAllBytes();
                } catch (IOException exception) {
                    throw new UncheckedIOException(exception);
                }
            }
            return body;
        }

        JsonObject jsonBody() {
            try {
                JsonElement element = JsonParser.parseString(new String(body(), StandardCharsets.UTF_8));
                if (element.isJsonObject()) {
                    return element.getAsJsonObject();
                }
            } catch (RuntimeException exception) {
                // falls through to the failure below
            }
            throw new HttpFailure(400, "The body is not a JSON object");
        }

        Map<String, Multipart.Part> multipart() {
            return Multipart.parse(header("Content-Type"), body());
        }

        String requiredQuery(String name) {
            String value = query.get(name);
            if (value == null || value.isEmpty()) {
                throw new HttpFailure(400, "Missing parameter " + name);
            }
            return value;
        }
    }

    static JsonElement readResource(String name) {
        InputStream input = StubHttpServer.class.getResourceAsStream(name);
        if (input == null) {
            throw new IllegalStateException("Missing resource " + name);
        }
        try (InputStreamReader reader = new InputStreamReader(input, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }
}
