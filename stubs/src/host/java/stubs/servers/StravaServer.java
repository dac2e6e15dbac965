/*
 * Stand-in for the Strava web API (BaseURLType.STRAVA, the Retrofit StravaService, the authorize page of
 * StravaApiRepository): authorization page, OAuth token exchange and refresh, athlete, FIT uploads and their
 * processing status. One athlete (strava.json beside this class) signs in to every client listed there.
 */
package stubs.servers;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;

public final class StravaServer extends StubHttpServer {
    private final long accessTokenValidSeconds;
    private final Map<String, String> clientSecretsByID = new HashMap<>();
    private final JsonObject athlete;
    private final Map<String, String> clientIDsByCode = new HashMap<>();
    private final Map<String, String> clientIDsByRefreshToken = new HashMap<>();
    private final Map<String, Long> expiriesByAccessToken = new HashMap<>();
    private final Map<Long, Upload> uploads = new HashMap<>();
    private long lastActivityID;
    private final SecureRandom random = new SecureRandom();

    private static final class Upload {
        final long id;
        final String externalID;
        final byte[] data;
        Long activityID;
        String error;

        Upload(long id, String externalID, byte[] data) {
            this.id = id;
            this.externalID = externalID;
            this.data = data;
        }
    }

    StravaServer() {
        super(StandardCharsets.UTF_8);
        JsonObject seed = readResource("strava.json").getAsJsonObject();
        accessTokenValidSeconds = seed.get("accessTokenValidSeconds").getAsLong();
        for (JsonElement client : seed.getAsJsonArray("clients")) {
            clientSecretsByID.put(client.getAsJsonObject().get("clientID").getAsString(), client.getAsJsonObject().get("clientSecret").getAsString());
        }
        athlete = seed.getAsJsonObject("athlete");
    }

    @Override
    Reply respond(Request request) throws IOException {
        // Approval is immediate and no page is shown. Strava serves an authorization page where
        // the athlete must sign in and accept before being redirected back.
        if (request.is("GET", "/oauth/authorize")) {
            // the athlete approves at once: back to the app with a one-time code
            String clientID = request.requiredQuery("client_id");
            if (!clientSecretsByID.containsKey(clientID) || !"code".equals(request.query.get("response_type"))) {
                throw new HttpFailure(400, "Unknown client or response type");
            }
            String code = newToken();
            clientIDsByCode.put(code, clientID);
            String redirect = request.requiredQuery("redirect_uri");
            return Reply.redirect(redirect + (redirect.contains("?") ? "&" : "?") + "state=" + request.query.getOrDefault("state", "") + "&code=" + code
                    + "&scope=" + request.query.getOrDefault("scope", "read"));
        }
        if (request.is("POST", "/api/v3/oauth/token")) {
            // Token parameters are read only from the query string, while Strava also accepts them
            // in a form-encoded body.
            String clientID = request.requiredQuery("client_id");
            if (!request.requiredQuery("client_secret").equals(clientSecretsByID.get(clientID))) {
                throw new HttpFailure(401, "Authorization Error: client_id or client_secret");
            }
            String grantType = request.requiredQuery("grant_type");
            if (grantType.equals("authorization_code")) {
                if (!clientID.equals(clientIDsByCode.remove(request.requiredQuery("code")))) {
                    throw new HttpFailure(400, "Bad Request: code invalid");
                }
                JsonObject reply = tokens(clientID);
                reply.add("athlete", athlete);
                return Reply.json(reply);
            }
            if (grantType.equals("refresh_token")) {
                if (!clientID.equals(clientIDsByRefreshToken.remove(request.requiredQuery("refresh_token")))) {
                    throw new HttpFailure(400, "Bad Request: refresh_token invalid");
                }
                return Reply.json(tokens(clientID));
            }
            throw new HttpFailure(400, "Bad Request: grant_type invalid");
        }

        String accessToken = request.query.get("access_token");
        String authorization = request.header("Authorization");
        if (accessToken == null && authorization != null && authorization.startsWith("Bearer ")) {
            accessToken = authorization.substring("Bearer ".length());
        }
        Long expiry = accessToken == null ? null : expiriesByAccessToken.get(accessToken);
        if (expiry == null || expiry < System.currentTimeMillis() / 1000) {
            throw new HttpFailure(401, "Authorization Error: access_token invalid");
        }
        if (request.is("GET", "/api/v3/athlete")) {
            return Reply.json(athlete);
        }
        if (request.is("POST", "/api/v3/uploads")) {
            Map<String, Multipart.Part> parts = request.multipart();
            Multipart.Part file = parts.get("file");
            if (file == null || file.data.length == 0) {
                throw new HttpFailure(400, "Bad Request: file missing");
            }
            // Only fit is accepted, while Strava's upload endpoint also takes fit.gz, tcx, tcx.gz,
            // gpx and gpx.gz.
            if (parts.get("data_type") == null || !parts.get("data_type").text().equals("fit")) {
                throw new HttpFailure(400, "Bad Request: data_type must be fit");
            }
            Multipart.Part externalID = parts.get("external_id");
            Upload upload = new Upload(uploads.size() + 1, externalID == null ? file.fileName : externalID.text(), file.data);
            uploads.put(upload.id, upload);
            return Reply.json(201, uploadJson(upload));
        }
        if (request.is("GET", "/api/v3/uploads/(\\d+)")) {
            Upload upload = uploads.get(Long.valueOf(request.group(1)));
            if (upload == null) {
                throw new HttpFailure(404, "Record Not Found");
            }
            // processed on the first status request: a FIT file (".FIT" after its header size) becomes an activity
            if (upload.activityID == null && upload.error == null) {
                byte[] data = upload.data;
                // Only the header size byte and the ".FIT" signature are checked. Strava parses
                // the whole file in the background and can also reject an upload as a duplicate of
                // an existing activity.
                boolean fit = data.length >= 12 && (data[0] == 12 || data[0] == 14)
                        && new String(data, 8, 4, StandardCharsets.US_ASCII).equals(".FIT");
                if (fit) {
                    upload.activityID = ++lastActivityID;
                } else {
                    upload.error = "Improper FIT file: " + upload.externalID;
                }
            }
            return Reply.json(uploadJson(upload));
        }
        throw new HttpFailure(404, "Record Not Found");
    }

    private JsonObject tokens(String clientID) {
        String accessToken = newToken();
        String refreshToken = newToken();
        long expiresAt = System.currentTimeMillis() / 1000 + accessTokenValidSeconds;
        expiriesByAccessToken.put(accessToken, expiresAt);
        clientIDsByRefreshToken.put(refreshToken, clientID);
        JsonObject reply = new JsonObject();
        reply.addProperty("token_type", "Bearer");
        reply.addProperty("expires_at", expiresAt);
        reply.addProperty("expires_in", accessTokenValidSeconds);
        reply.addProperty("refresh_token", refreshToken);
        reply.addProperty("access_token", accessToken);
        return reply;
    }

    private static JsonObject uploadJson(Upload upload) {
        JsonObject json = new JsonObject();
        json.addProperty("id", upload.id);
        json.addProperty("id_str", String.valueOf(upload.id));
        json.addProperty("external_id", upload.externalID);
        json.addProperty("error", upload.error);
        json.addProperty("status", upload.error != null ? "There was an error processing your activity."
                : upload.activityID != null ? "Your activity is ready." : "Your activity is still being processed.");
        json.addProperty("activity_id", upload.activityID);
        return json;
    }

    private String newToken() {
        byte[] bytes = new byte[20];
        random.nextBytes(bytes);
        return HexFormat.of().formatHex(bytes);
    }
}
