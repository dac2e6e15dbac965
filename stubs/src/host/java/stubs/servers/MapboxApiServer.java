/*
 * Stand-in for the Mapbox web API (BaseURLType.MAPBOX): forward geocoding over the place list mapbox-places.json
 * beside this class (nearest to `proximity` first), reverse geocoding (nearest place, as a locality) and cycling
 * directions as straight legs between the given points (great-circle distance, duration at a set cycling speed).
 */
package stubs.servers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public final class MapboxApiServer extends StubHttpServer {
    private static final double EARTH_RADIUS_METRES = 6_371_008.8;
    private static final double CYCLING_METRES_PER_SECOND = 15 / 3.6;
    private static final double REVERSE_GEOCODE_REACH_METRES = 50_000;
    private static final double ROUTE_LIMIT_METRES = 10_000_000;
    private static final int MAX_QUERY_CHARACTERS = 256;
    private static final int MAX_QUERY_WORDS = 20;

    private final JsonArray places = readResource("mapbox-places.json").getAsJsonArray();

    MapboxApiServer() {
        super(StandardCharsets.UTF_8);
    }

    @Override
    Reply respond(Request request) {
        String accessToken = request.query.get("access_token");
        if (accessToken == null || accessToken.isEmpty()) {
            throw new HttpFailure(401, "Not Authorized - No Token");
        }
        if (request.is("GET", "/geocoding/v5/mapbox\\.places/(-?[\\d.]+),(-?[\\d.]+)\\.json")) {
            double[] point = {Double.parseDouble(request.group(1)), Double.parseDouble(request.group(2))};
            JsonArray features = new JsonArray();
            // At most one feature comes back, the nearest listed place within 50 km, and it is
            // always typed locality. Mapbox reverse geocoding instead returns features for several
            // place types, such as address, place, region and country.
            places(point).stream().limit(1)
                    .filter(place -> distance(point, center(place)) <= REVERSE_GEOCODE_REACH_METRES)
                    .forEach(place -> features.add(feature(place)));
            return Reply.json(featureCollection(GSON.toJsonTree(point), features));
        }
        if (request.is("GET", "/geocoding/v5/mapbox\\.places/(.+)\\.json")) {
            String text = request.group(1).trim().toLowerCase(Locale.ROOT);
            String[] words = text.split("[^\\p{L}\\p{N}]+");
            int limit = request.query.containsKey("limit") ? Integer.parseInt(request.query.get("limit")) : 5;
            if (text.length() > MAX_QUERY_CHARACTERS || words.length > MAX_QUERY_WORDS || limit < 1 || limit > 10) {
                throw new HttpFailure(422, "Query too long or limit out of range");
            }
            String proximity = request.query.get("proximity");
            double[] near = proximity == null ? null : coordinates(proximity);
            JsonArray features = new JsonArray();
            // Matching is by word prefixes only, against a fixed place list. Proximity sorts the
            // results strictly by distance, whereas Mapbox uses proximity only as a bias among
            // results ranked by relevance.
            places(near).stream()
                    .filter(place -> Arrays.stream(words).allMatch(word -> Arrays.stream(
                            place.get("place_name").getAsString().toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+"))
                            .anyMatch(placeWord -> placeWord.startsWith(word))))
                    .limit(limit)
                    .forEach(place -> features.add(feature(place)));
            return Reply.json(featureCollection(GSON.toJsonTree(words), features));
        }
        if (request.is("GET", "/directions/v5/mapbox/cycling/(.+)\\.json")) {
            String[] pairs = request.group(1).split(";");
            if (pairs.length < 2 || pairs.length > 25) {
                throw new HttpFailure(422, "Between 2 and 25 coordinates are needed");
            }
            List<double[]> points = new ArrayList<>();
            for (String pair : pairs) {
                points.add(coordinates(pair));
            }
            return Reply.json(directions(points));
        }
        throw new HttpFailure(404, "Not Found");
    }

    /**
     * Each leg is a straight great-circle line with only a depart and an arrive step, and its
     * duration assumes a fixed 15 km/h. Mapbox routes along the cycling network and gives
     * turn-by-turn steps.
     */
    private JsonObject directions(List<double[]> points) {
        JsonArray legs = new JsonArray();
        JsonArray waypoints = new JsonArray();
        double totalDistance = 0;
        for (int index = 0; index < points.size(); index++) {
            JsonObject waypoint = new JsonObject();
            waypoint.addProperty("name", "");
            waypoint.add("location", GSON.toJsonTree(points.get(index)));
            waypoints.add(waypoint);
            if (index == 0) {
                continue;
            }
            double distance = distance(points.get(index - 1), points.get(index));
            totalDistance += distance;
            JsonArray steps = new JsonArray();
            steps.add(step("depart", points.get(index - 1), distance));
            steps.add(step("arrive", points.get(index), 0));
            JsonObject leg = new JsonObject();
            leg.add("steps", steps);
            leg.addProperty("distance", distance);
            leg.addProperty("duration", distance / CYCLING_METRES_PER_SECOND);
            leg.addProperty("summary", "");
            legs.add(leg);
        }
        if (totalDistance > ROUTE_LIMIT_METRES) {
            throw new HttpFailure(422, "Route exceeds maximum distance limitation");
        }
        JsonObject route = new JsonObject();
        route.addProperty("geometry", polyline(points));
        route.add("legs", legs);
        route.addProperty("distance", totalDistance);
        route.addProperty("duration", totalDistance / CYCLING_METRES_PER_SECOND);
        JsonArray routes = new JsonArray();
        routes.add(route);
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "Ok");
        reply.add("routes", routes);
        reply.add("waypoints", waypoints);
        return reply;
    }

    private static JsonObject step(String type, double[] location, double distance) {
        JsonObject maneuver = new JsonObject();
        maneuver.addProperty("type", type);
        maneuver.add("location", GSON.toJsonTree(location));
        JsonObject step = new JsonObject();
        step.add("maneuver", maneuver);
        step.addProperty("distance", distance);
        step.addProperty("duration", distance / CYCLING_METRES_PER_SECOND);
        return step;
    }

    /** Encoded polyline, precision 5 (latitude before longitude, each as the difference from the point before). */
    private static String polyline(List<double[]> points) {
        StringBuilder encoded = new StringBuilder();
        long previousLatitude = 0;
        long previousLongitude = 0;
        for (double[] point : points) {
            long latitude = Math.round(point[1] * 1e5);
            long longitude = Math.round(point[0] * 1e5);
            for (long delta : new long[] {latitude - previousLatitude, longitude - previousLongitude}) {
                long value = delta < 0 ? ~(delta << 1) : delta << 1;
                while (value >= 0x20) {
                    encoded.append((char) ((0x20 | (value & 0x1f)) + 63));
                    value >>= 5;
                }
                encoded.append((char) (value + 63));
            }
            previousLatitude = latitude;
            previousLongitude = longitude;
        }
        return encoded.toString();
    }

    /** The place list, nearest to {@code near} first when it is given. */
    private List<JsonObject> places(double[] near) {
        List<JsonObject> list = new ArrayList<>();
        places.forEach(place -> list.add(place.getAsJsonObject()));
        if (near != null) {
            list.sort(Comparator.comparingDouble(place -> distance(near, center(place))));
        }
        return list;
    }

    private static JsonObject feature(JsonObject place) {
        JsonObject geometry = new JsonObject();
        geometry.addProperty("type", "Point");
        geometry.add("coordinates", place.get("center"));
        JsonObject feature = new JsonObject();
        feature.addProperty("type", "Feature");
        feature.add("place_type", GSON.toJsonTree(new String[] {"locality"}));
        feature.add("text", place.get("text"));
        feature.add("place_name", place.get("place_name"));
        feature.add("center", place.get("center"));
        feature.add("geometry", geometry);
        return feature;
    }

    private static JsonObject featureCollection(JsonElement query, JsonArray features) {
        JsonObject collection = new JsonObject();
        collection.addProperty("type", "FeatureCollection");
        collection.add("query", query);
        collection.add("features", features);
        return collection;
    }

    private static double[] center(JsonObject place) {
        JsonArray center = place.getAsJsonArray("center");
        return new double[] {center.get(0).getAsDouble(), center.get(1).getAsDouble()};
    }

    /** "longitude,latitude" as {longitude, latitude}; 422 when ill-formed or out of range. */
    private static double[] coordinates(String pair) {
        String[] parts = pair.split(",");
        try {
            double longitude = Double.parseDouble(parts[0]);
            double latitude = Double.parseDouble(parts[1]);
            if (parts.length == 2 && Math.abs(longitude) <= 180 && Math.abs(latitude) <= 90) {
                return new double[] {longitude, latitude};
            }
        } catch (RuntimeException exception) {
            // falls through to the failure below
        }
        throw new HttpFailure(422, "Invalid coordinate " + pair);
    }

    /** Great-circle (haversine) distance in metres between two {longitude, latitude} points. */
    private static double distance(double[] from, double[] to) {
        double latitudeDelta = Math.toRadians(to[1] - from[1]);
        double longitudeDelta = Math.toRadians(to[0] - from[0]);
        double a = Math.pow(Math.sin(latitudeDelta / 2), 2)
                + Math.cos(Math.toRadians(from[1])) * Math.cos(Math.toRadians(to[1])) * Math.pow(Math.sin(longitudeDelta / 2), 2);
        return 2 * EARTH_RADIUS_METRES * Math.asin(Math.sqrt(a));
    }
}
