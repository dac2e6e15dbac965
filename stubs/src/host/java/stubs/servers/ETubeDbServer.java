/*
 * Stand-in for the e-tube DB backend (BaseURLType.E_TUBE_DB and the Retrofit RideLogService): countries, sign-in
 * with access keys, my bikes and their images, ride logs with their files, questionnaires. Data lives in memory,
 * seeded from etubedb.json beside this class; stored files are served under /files/<key>.
 */
package stubs.servers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.function.Predicate;
import javax.imageio.ImageIO;
import stubs.signin.UidSignature;

public final class ETubeDbServer extends StubHttpServer {
    /** Values of the app's StravaUploadStatus and FendavexConnectLabUploadStatus. */
    private static final int UPLOAD_AVAILABLE = 1;
    private static final int UPLOADED = 2;

    private volatile int rideLogPageSize;
    private final long accessKeyValidMillis;
    private final JsonArray continents;
    private final JsonArray countries;
    private final JsonObject countryCodesByClientAddress;
    private final Map<String, Long> userIDsByUid = new HashMap<>();
    private final Map<Long, Long> loginNotifiedTimes = new HashMap<>();
    private final Map<String, Session> sessionsByAccessKey = new HashMap<>();
    private final Map<Integer, JsonObject> myBikes = new LinkedHashMap<>();
    private final TreeMap<Integer, RideLog> rideLogs = new TreeMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<JsonObject> questionnaires = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();

    private record Session(long userID, long expiredDate) {
    }

    private static final class RideLog {
        final int id;
        final long userID;
        Integer myBikeID;
        /** rideDate, addresses, ride time, distance, speeds, cadences, option: as registered. */
        final JsonObject summary;
        String fitFileName;
        String fitFileKey;
        String longitudeLatitudeKey;
        String mapImageKey;
        int stravaUploadStatus = UPLOAD_AVAILABLE;
        int connectLabUploadStatus = UPLOAD_AVAILABLE;

        RideLog(int id, long userID, Integer myBikeID, JsonObject summary) {
            this.id = id;
            this.userID = userID;
            this.myBikeID = myBikeID;
            this.summary = summary;
        }
    }

    ETubeDbServer() throws IOException {
        super(StandardCharsets.UTF_16); // the app form-encodes this base's query values in UTF-16
        JsonObject seed = readResource("etubedb.json").getAsJsonObject();
        rideLogPageSize = seed.get("rideLogPageSize").getAsInt();
        accessKeyValidMillis = seed.get("accessKeyValidDays").getAsLong() * 24 * 60 * 60 * 1000;
        continents = seed.getAsJsonArray("continents");
        countries = seed.getAsJsonArray("countries");
        countryCodesByClientAddress = seed.getAsJsonObject("countryCodesByClientAddress");
        for (JsonElement user : seed.getAsJsonArray("users")) {
            userIDsByUid.put(user.getAsJsonObject().get("uid").getAsString(), user.getAsJsonObject().get("userID").getAsLong());
        }
        for (JsonElement element : seed.getAsJsonArray("myBikes")) {
            JsonObject bike = element.getAsJsonObject().deepCopy();
            JsonElement image = bike.remove("image");
            if (!image.isJsonNull()) {
                try (InputStream input = ETubeDbServer.class.getResourceAsStream(image.getAsString())) {
                    bike.addProperty("imageKey", store(input.readAllBytes()));
                }
            }
            myBikes.put(bike.get("myBikeId").getAsInt(), bike);
        }
        for (JsonElement element : seed.getAsJsonArray("rideLogs")) {
            JsonObject summary = element.getAsJsonObject().deepCopy();
            long userID = summary.remove("userID").getAsLong();
            JsonElement myBikeID = summary.remove("myBikeID");
            int id = rideLogs.size() + 1;
            rideLogs.put(id, new RideLog(id, userID, myBikeID.isJsonNull() ? null : myBikeID.getAsInt(), summary));
        }
    }

    /** Rides per page of the ride-log list (the seed's rideLogPageSize until set). */
    public void setRideLogPageSize(int rideLogPageSize) {
        this.rideLogPageSize = rideLogPageSize;
    }

    /** The questionnaires received so far, oldest first. */
    public List<JsonObject> questionnaires() {
        return List.copyOf(questionnaires);
    }

    @Override
    Reply respond(Request request) throws IOException {
        if (request.is("GET", "/files/([\\w-]+)")) {
            byte[] data = files.get(request.group(1));
            if (data == null) {
                throw new HttpFailure(404, "No such file");
            }
            return new Reply(200, "application/octet-stream", data);
        }
        if (request.is("GET", "/v1/continents")) {
            JsonArray reply = new JsonArray();
            for (JsonElement element : continents) {
                JsonObject continent = element.getAsJsonObject().deepCopy();
                continent.add("countries", countries(country -> country.get("continentID").equals(continent.get("id"))));
                reply.add(continent);
            }
            return Reply.json(reply);
        }
        if (request.is("GET", "/v1/countries")) {
            String name = request.query.get("country");
            return Reply.json(countries(country -> name == null || country.get("country").getAsString().equals(name)));
        }
        if (request.is("GET", "/v1/country_code")) {
            JsonObject reply = new JsonObject();
            reply.add("countryCode", countryCodesByClientAddress.get(request.exchange.getRemoteAddress().getAddress().getHostAddress()));
            return Reply.json(reply);
        }
        if (request.is("POST", "/v1/users/login")) {
            return login(request.jsonBody());
        }
        if (request.is("POST", "/v1/questionnaires")) {
            JsonObject body = request.jsonBody();
            for (String name : List.of("instanceID", "country", "language", "osType", "deviceName")) {
                requiredString(body, name);
            }
            integers(body, "questionnaires");
            if (body.get("comment") == null || !body.get("comment").isJsonPrimitive()) {
                throw new HttpFailure(400, "comment is missing");
            }
            questionnaires.add(body);
            return Reply.empty();
        }

        long userID = authorisedUser(request);
        if (request.is("POST", "/v1/users/notify_login")) {
            loginNotifiedTimes.put(userID, System.currentTimeMillis());
            return Reply.empty();
        }
        if (request.is("GET", "/v2/ride_my_bikes")) {
            JsonArray reply = new JsonArray();
            for (JsonObject bike : myBikes.values()) {
                if (bike.get("userID").getAsLong() == userID) {
                    JsonObject item = new JsonObject();
                    for (String name : List.of("myBikeId", "nickname", "dcasSerialNo", "productionSerialNo", "totalDrivingKilometers")) {
                        item.add(name, bike.get(name));
                    }
                    reply.add(item);
                }
            }
            return Reply.json(reply);
        }
        if (request.is("GET", "/v1/my_bikes/(\\d+)/image")) {
            JsonObject bike = ownedBike(userID, Integer.parseInt(request.group(1)), 404);
            String size = request.requiredQuery("size");
            if (!size.equals("300") && !size.equals("1024")) {
                throw new HttpFailure(400, "size must be 300 or 1024");
            }
            if (bike.get("imageKey") == null) {
                throw new HttpFailure(404, "This bike has no image");
            }
            String sizedKey = bike.get("imageKey").getAsString() + "-" + size;
            if (!files.containsKey(sizedKey)) {
                files.put(sizedKey, scaled(files.get(bike.get("imageKey").getAsString()), Integer.parseInt(size)));
            }
            return Reply.text(fileUrl(sizedKey));
        }
        if (request.is("POST", "/v1/ride_logs")) {
            return register(userID, request.multipart());
        }
        if (request.is("GET", "/v1/ride_logs")) {
            return Reply.json(ownedRideLogs(userID, Integer.MAX_VALUE));
        }
        if (request.is("GET", "/v2/ride_logs")) {
            int from = request.query.containsKey("from") ? parsed("from", request.query.get("from"), Integer::valueOf) : Integer.MAX_VALUE;
            JsonArray owned = ownedRideLogs(userID, from);
            JsonArray page = new JsonArray();
            for (int index = 0; index < Math.min(rideLogPageSize, owned.size()); index++) {
                page.add(owned.get(index));
            }
            JsonObject reply = new JsonObject();
            reply.add("next", owned.size() > rideLogPageSize ? owned.get(rideLogPageSize).getAsJsonObject().get("id") : null);
            reply.add("rideLogs", page);
            return Reply.json(reply);
        }
        if (request.is("POST", "/v2/ride_logs/delete")) {
            for (int id : integers(request.jsonBody(), "ids")) {
                RideLog log = rideLogs.get(id);
                if (log != null && log.userID == userID) {
                    rideLogs.remove(id);
                    for (String key : new String[] {log.fitFileKey, log.longitudeLatitudeKey, log.mapImageKey}) {
                        files.remove(key);
                    }
                }
            }
            return Reply.empty();
        }
        if (request.is("PUT", "/v1/ride_logs/(\\d+)")) {
            RideLog log = ownedRideLog(userID, request.group(1));
            JsonElement myBikeID = request.jsonBody().get("myBikeID");
            if (myBikeID == null) {
                throw new HttpFailure(400, "myBikeID is missing");
            }
            log.myBikeID = myBikeID.isJsonNull() ? null
                    : ownedBike(userID, parsed("myBikeID", myBikeID.toString(), Integer::valueOf), 400).get("myBikeId").getAsInt();
            return Reply.empty();
        }
        if (request.is("GET", "/v1/ride_logs/(\\d+)/resource")) {
            RideLog log = ownedRideLog(userID, request.group(1));
            String key = switch (request.requiredQuery("rideFileType")) {
                case "1" -> log.fitFileKey;
                case "2" -> log.longitudeLatitudeKey;
                case "3" -> log.mapImageKey;
                default -> throw new HttpFailure(400, "rideFileType must be 1, 2 or 3");
            };
            if (key == null) {
                throw new HttpFailure(404, "This ride log has no such file");
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("url", fileUrl(key));
            return Reply.json(reply);
        }
        if (request.is("PUT", "/v1/ride_logs/(\\d+)/strava_uploaded")) {
            ownedRideLog(userID, request.group(1)).stravaUploadStatus = UPLOADED;
            return Reply.empty();
        }
        if (request.is("POST", "/v2/ride_logs/(\\d+)/upload_to_connect_lab")) {
            ownedRideLog(userID, request.group(1)).connectLabUploadStatus = UPLOADED;
            return Reply.empty();
        }
        if (request.is("POST", "/v2/ride_logs/(\\d+)/image")) {
            RideLog log = ownedRideLog(userID, request.group(1));
            String key = storedFile(request.multipart().get("mapImage"));
            if (key == null) {
                throw new HttpFailure(400, "mapImage is missing");
            }
            files.remove(log.mapImageKey);
            log.mapImageKey = key;
            return Reply.empty();
        }
        throw new HttpFailure(404, "No such endpoint");
    }

    private Reply login(JsonObject body) {
        String uid = requiredString(body, "uid");
        String signature = requiredString(body, "uidSignature");
        String timestamp = requiredString(body, "signatureTimestamp");
        String terminalInfo = requiredString(body, "terminalInfo");
        JsonElement countryID = body.get("countryID");
        if (!timestamp.matches("\\d{1,18}") || countryID == null || countries(country -> country.get("id").equals(countryID)).isEmpty()) {
            throw new HttpFailure(400, "Ill-formed login");
        }
        if (!UidSignature.isValid(uid, Long.parseLong(timestamp), signature)) {
            throw new HttpFailure(401, "The signature does not match the uid");
        }
        Long userID = userIDsByUid.get(uid);
        if (userID == null) {
            userID = userIDsByUid.values().stream().mapToLong(Long::longValue).max().orElse(0) + 1;
            userIDsByUid.put(uid, userID);
        }
        String accessKey = newKey();
        long expiredDate = System.currentTimeMillis() + accessKeyValidMillis;
        sessionsByAccessKey.put(accessKey, new Session(userID, expiredDate));
        JsonObject reply = new JsonObject();
        reply.addProperty("userID", userID);
        reply.addProperty("terminalInfo", terminalInfo);
        reply.addProperty("accessKey", accessKey);
        reply.addProperty("expiredDate", expiredDate);
        return Reply.json(reply);
    }

    private Reply register(long userID, Map<String, Multipart.Part> parts) {
        JsonObject summary = new JsonObject();
        summary.addProperty("rideDate", number("rideDate", requiredField(parts, "rideDate"), Long::valueOf));
        summary.addProperty("startAddress", field(parts, "startAddress"));
        summary.addProperty("endAddress", field(parts, "endAddress"));
        summary.addProperty("rideTime", number("rideTime", requiredField(parts, "rideTime"), Float::valueOf));
        summary.addProperty("rideDistance", number("rideDistance", requiredField(parts, "rideDistance"), Float::valueOf));
        summary.addProperty("maxSpeed", number("maxSpeed", field(parts, "maxSpeed"), Double::valueOf));
        summary.addProperty("averageSpeed", number("averageSpeed", field(parts, "averageSpeed"), Double::valueOf));
        summary.addProperty("maxCadence", number("maxCadence", field(parts, "maxCadence"), Integer::valueOf));
        summary.addProperty("averageCadence", number("averageCadence", field(parts, "averageCadence"), Integer::valueOf));
        JsonElement option = parsed("option", field(parts, "option"), JsonParser::parseString);
        if (option != null && !option.isJsonObject()) {
            throw new HttpFailure(400, "option must be a JSON object");
        }
        summary.add("option", option);
        Integer myBikeID = parsed("myBikeID", field(parts, "myBikeID"), Integer::valueOf);
        if (myBikeID != null) {
            ownedBike(userID, myBikeID, 400);
        }
        String fitFileName = requiredField(parts, "fitFileName", true);
        int id = rideLogs.isEmpty() ? 1 : rideLogs.lastKey() + 1;
        RideLog log = new RideLog(id, userID, myBikeID, summary);
        log.fitFileName = fitFileName.isEmpty() ? null : fitFileName;
        log.fitFileKey = storedFile(parts.get("fitFile"));
        log.longitudeLatitudeKey = storedFile(parts.get("rideLongitudeLatitudeTextFile"));
        log.mapImageKey = storedFile(parts.get("v2MapImage"));
        rideLogs.put(id, log);
        JsonObject reply = new JsonObject();
        reply.addProperty("id", id);
        return Reply.json(reply);
    }

    private long authorisedUser(Request request) {
        String authorization = request.header("Authorization");
        Session session = authorization != null && authorization.startsWith("Bearer ")
                ? sessionsByAccessKey.get(authorization.substring("Bearer ".length())) : null;
        if (session == null || session.expiredDate() < System.currentTimeMillis()) {
            throw new HttpFailure(401, "A valid access key is needed");
        }
        return session.userID();
    }

    private JsonArray countries(Predicate<JsonObject> filter) {
        JsonArray reply = new JsonArray();
        for (JsonElement country : countries) {
            if (filter.test(country.getAsJsonObject())) {
                reply.add(country);
            }
        }
        return reply;
    }

    /** The user's ride logs with id up to {@code from}, newest (highest id) first, as the app reads them. */
    private JsonArray ownedRideLogs(long userID, int from) {
        JsonArray reply = new JsonArray();
        for (RideLog log : rideLogs.headMap(from, true).descendingMap().values()) {
            if (log.userID != userID) {
                continue;
            }
            JsonObject json = log.summary.deepCopy();
            JsonObject bike = log.myBikeID == null ? null : myBikes.get(log.myBikeID);
            json.addProperty("id", log.id);
            json.addProperty("userID", log.userID);
            json.addProperty("myBikeID", log.myBikeID);
            json.add("myBikeNickname", bike == null ? null : bike.get("nickname"));
            json.add("mapImageKey", null);
            json.addProperty("v2MapImageKey", log.mapImageKey);
            json.addProperty("mapImageUrl", fileUrl(log.mapImageKey));
            json.addProperty("rideLongitudeLatitudeTextUrl", fileUrl(log.longitudeLatitudeKey));
            json.addProperty("fitFileKey", log.fitFileKey);
            json.addProperty("fitFileName", log.fitFileName);
            json.addProperty("stravaUploadStatus", log.stravaUploadStatus);
            json.addProperty("fendavexConnectLabUploadStatus", log.connectLabUploadStatus);
            reply.add(json);
        }
        return reply;
    }

    private RideLog ownedRideLog(long userID, String id) {
        RideLog log = rideLogs.get(Integer.valueOf(id));
        if (log == null || log.userID != userID) {
            throw new HttpFailure(404, "No such ride log");
        }
        return log;
    }

    private JsonObject ownedBike(long userID, int myBikeId, int statusWhenMissing) {
        JsonObject bike = myBikes.get(myBikeId);
        if (bike == null || bike.get("userID").getAsLong() != userID) {
            throw new HttpFailure(statusWhenMissing, "No such bike");
        }
        return bike;
    }

    private String storedFile(Multipart.Part part) {
        return part == null || part.data.length == 0 ? null : store(part.data);
    }

    private String store(byte[] data) {
        String key = newKey();
        files.put(key, data);
        return key;
    }

    private String fileUrl(String key) {
        return key == null ? null : url() + "/files/" + key;
    }

    private String newKey() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        return HexFormat.of().formatHex(bytes);
    }

    /** The image scaled so that its longer side is {@code size} pixels, as PNG. */
    private static byte[] scaled(byte[] image, int size) {
        try {
            BufferedImage source = ImageIO.read(new ByteArrayInputStream(image));
            double scale = (double) size / Math.max(source.getWidth(), source.getHeight());
            BufferedImage target = new BufferedImage((int) Math.round(source.getWidth() * scale),
                    (int) Math.round(source.getHeight() * scale), BufferedImage.TYPE_INT_ARGB);
            Graphics2D graphics = target.createGraphics();
            graphics.drawImage(source, 0, 0, target.getWidth(), target.getHeight(), null);
            graphics.dispose();
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            ImageIO.write(target, "png", output);
            return output.toByteArray();
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    private static String field(Map<String, Multipart.Part> parts, String name) {
        Multipart.Part part = parts.get(name);
        return part == null ? null : part.text();
    }

    private static String requiredField(Map<String, Multipart.Part> parts, String name) {
        return requiredField(parts, name, false);
    }

    private static String requiredField(Map<String, Multipart.Part> parts, String name, boolean mayBeEmpty) {
        String value = field(parts, name);
        if (value == null || (!mayBeEmpty && value.isEmpty())) {
            throw new HttpFailure(400, name + " is missing");
        }
        return value;
    }

    private static Number number(String name, String text, Function<String, ? extends Number> parser) {
        return parsed(name, text, parser);
    }

    private static <T> T parsed(String name, String text, Function<String, T> parser) {
        try {
            return text == null ? null : parser.apply(text.trim());
        } catch (RuntimeException exception) {
            throw new HttpFailure(400, name + " is ill-formed");
        }
    }

    private static String requiredString(JsonObject body, String name) {
        JsonElement value = body.get(name);
        if (value == null || !value.isJsonPrimitive() || value.getAsString().isEmpty()) {
            throw new HttpFailure(400, name + " is missing");
        }
        return value.getAsString();
    }

    private static List<Integer> integers(JsonObject body, String name) {
        List<Integer> values = new ArrayList<>();
        JsonElement array = body.get(name);
        if (array == null || !array.isJsonArray()) {
            throw new HttpFailure(400, name + " must be a list of numbers");
        }
        for (JsonElement element : array.getAsJsonArray()) {
            values.add(parsed(name, element.isJsonPrimitive() ? element.getAsString() : "", Integer::valueOf));
        }
        return values;
    }
}
