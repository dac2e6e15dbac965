package stubs.servers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import stubs.signin.UidSignature;

public class ServersTest {
    private final HttpClient client = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).build();
    private Servers servers;
    private String eTubeDb;

    @Before
    public void startServers() throws Exception {
        servers = Servers.start();
        eTubeDb = System.getProperty("etube.baseurl.E_TUBE_DB");
    }

    @After
    public void stopServers() {
        servers.stop();
    }

    @Test
    public void loginIssuesAnAccessKeyThatLaterCallsNeed() throws Exception {
        assertEquals(401, send(request("v2/ride_my_bikes", "").GET()).statusCode());
        assertEquals(401, send(loginRequest("demo-user", "not-a-signature")).statusCode());

        HttpResponse<byte[]> bikes = send(request("v2/ride_my_bikes", login("demo-user")).GET());

        assertEquals(200, bikes.statusCode());
        JsonArray list = json(bikes).getAsJsonArray();
        assertEquals(2, list.size());
        assertEquals("Commuter", list.get(0).getAsJsonObject().get("nickname").getAsString());
    }

    @Test
    public void registeredRideLogHeadsThePagedListAndServesItsFile() throws Exception {
        String accessKey = login("demo-user");
        byte[] fit = {14, 16, 0, 0, 0, 0, 0, 0, '.', 'F', 'I', 'T', 0, 0};
        String boundary = "test-boundary";
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        part(body, boundary, "fitFile\"; filename=\"ride_logs_detail_1.fit", fit);
        part(body, boundary, "rideLongitudeLatitudeTextFile\"; filename=\"longitude_latitude_1.json", "[]".getBytes());
        String[][] fields = {{"myBikeID", "2"}, {"fitFileName", "ride_logs_detail_1.fit"}, {"rideDate", "1702000000000"},
                {"startAddress", "Sakai, Osaka, Japan"}, {"rideTime", "1800.000000"}, {"rideDistance", "9.500000"},
                {"option", "{\n  \"usedBattery\": 12\n}"}};
        for (String[] field : fields) {
            part(body, boundary, field[0], field[1].getBytes(StandardCharsets.UTF_8));
        }
        body.write(("--" + boundary + "--\r\n").getBytes());
        HttpResponse<byte[]> registered = send(request("v1/ride_logs", accessKey)
                .header("Content-Type", "multipart/form-data; boundary=" + boundary)
                .POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray())));
        assertEquals(200, registered.statusCode());
        int id = json(registered).getAsJsonObject().get("id").getAsInt();

        JsonObject firstPage = json(send(request("v2/ride_logs?", accessKey).GET())).getAsJsonObject();
        JsonArray logs = firstPage.getAsJsonArray("rideLogs");
        assertEquals(3, logs.size());
        assertEquals(id, logs.get(0).getAsJsonObject().get("id").getAsInt());
        assertEquals("Weekend", logs.get(0).getAsJsonObject().get("myBikeNickname").getAsString());
        JsonObject lastPage = json(send(request("v2/ride_logs?from=" + firstPage.get("next").getAsInt(), accessKey).GET()))
                .getAsJsonObject();
        assertEquals(1, lastPage.getAsJsonArray("rideLogs").size());
        assertTrue(lastPage.get("next").isJsonNull());

        String url = json(send(request("v1/ride_logs/" + id + "/resource?rideFileType=1", accessKey).GET()))
                .getAsJsonObject().get("url").getAsString();
        assertArrayEquals(fit, send(HttpRequest.newBuilder(URI.create(url)).GET()).body());
    }

    @Test
    public void stravaCodeIsExchangedOnceAndTheRefreshedTokenReadsTheAthlete() throws Exception {
        String strava = servers.strava.url();
        HttpResponse<byte[]> authorize = send(HttpRequest.newBuilder(URI.create(strava
                + "/oauth/authorize?client_id=0&response_type=code&redirect_uri=e-tube-ride%3A%2F%2Fstrava&scope=activity%3Awrite")).GET());
        String location = authorize.headers().firstValue("Location").orElseThrow();
        String code = location.replaceAll(".*[?&]code=([^&]+).*", "$1");
        String exchange = strava + "/api/v3/oauth/token?client_id=0&client_secret=YOUR_STRAVA_CLIENT_SECRET&code=" + code
                + "&grant_type=authorization_code";

        HttpResponse<byte[]> token = send(HttpRequest.newBuilder(URI.create(exchange)).POST(HttpRequest.BodyPublishers.noBody()));
        assertEquals(400, send(HttpRequest.newBuilder(URI.create(exchange)).POST(HttpRequest.BodyPublishers.noBody())).statusCode());

        assertEquals("Demo", json(token).getAsJsonObject().getAsJsonObject("athlete").get("firstname").getAsString());
        HttpResponse<byte[]> refreshed = send(HttpRequest.newBuilder(URI.create(strava
                + "/api/v3/oauth/token?client_id=0&client_secret=YOUR_STRAVA_CLIENT_SECRET&grant_type=refresh_token&refresh_token="
                + json(token).getAsJsonObject().get("refresh_token").getAsString())).POST(HttpRequest.BodyPublishers.noBody()));
        HttpResponse<byte[]> athlete = send(HttpRequest.newBuilder(URI.create(strava + "/api/v3/athlete?access_token="
                + json(refreshed).getAsJsonObject().get("access_token").getAsString())).GET());
        assertEquals("Rider", json(athlete).getAsJsonObject().get("lastname").getAsString());
    }

    @Test
    public void forwardGeocodeListsMatchingPlacesNearestFirst() throws Exception {
        HttpResponse<byte[]> response = send(HttpRequest.newBuilder(URI.create(servers.mapbox.url()
                + "/geocoding/v5/mapbox.places/sa.json?proximity=141.3500000%2C43.0600000&limit=5&access_token=pk.test")).GET());

        JsonArray features = json(response).getAsJsonObject().getAsJsonArray("features");
        assertEquals(3, features.size());
        assertEquals("Sapporo, Hokkaido, Japan", features.get(0).getAsJsonObject().get("place_name").getAsString());
        assertEquals("Sakata, Yamagata, Japan", features.get(1).getAsJsonObject().get("place_name").getAsString());
    }

    private String login(String uid) throws Exception {
        long timestamp = System.currentTimeMillis() / 1000;
        HttpResponse<byte[]> response = send(loginRequest(uid, UidSignature.sign(uid, timestamp)));
        assertEquals(200, response.statusCode());
        return json(response).getAsJsonObject().get("accessKey").getAsString();
    }

    private HttpRequest.Builder loginRequest(String uid, String signature) {
        long timestamp = System.currentTimeMillis() / 1000;
        String body = "{\"uid\":\"" + uid + "\",\"uidSignature\":\"" + signature + "\",\"signatureTimestamp\":\"" + timestamp
                + "\",\"terminalInfo\":\"test_ride\",\"countryID\":1}";
        return request("v1/users/login", "").header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(body));
    }

    private HttpRequest.Builder request(String path, String accessKey) {
        return HttpRequest.newBuilder(URI.create(eTubeDb + path)).header("Authorization", "Bearer " + accessKey);
    }

    private HttpResponse<byte[]> send(HttpRequest.Builder request) throws Exception {
        return client.send(request.build(), HttpResponse.BodyHandlers.ofByteArray());
    }

    private static JsonElement json(HttpResponse<byte[]> response) {
        return JsonParser.parseString(new String(response.body(), StandardCharsets.UTF_8));
    }

    private static void part(ByteArrayOutputStream body, String boundary, String name, byte[] data) throws Exception {
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n").getBytes());
        body.write(data);
        body.write("\r\n".getBytes());
    }
}
