/*
 * Starts the stand-ins for the app's three web services (e-tube DB backend, Strava, Mapbox web API) on free
 * loopback ports and points the app's base-URL settings at them: the system properties etube.baseurl.E_TUBE_DB,
 * etube.baseurl.STRAVA and etube.baseurl.MAPBOX, read by BaseURLType on every use. stop() ends both.
 */
package stubs.servers;

import java.io.IOException;

public final class Servers {
    public static final String BASE_URL_PROPERTY_PREFIX = "etube.baseurl.";

    public final ETubeDbServer eTubeDb;
    public final StravaServer strava;
    public final MapboxApiServer mapbox;

    private Servers(ETubeDbServer eTubeDb, StravaServer strava, MapboxApiServer mapbox) {
        this.eTubeDb = eTubeDb;
        this.strava = strava;
        this.mapbox = mapbox;
    }

    public static Servers start() throws IOException {
        Servers servers = new Servers(new ETubeDbServer(), new StravaServer(), new MapboxApiServer());
        servers.eTubeDb.start();
        servers.strava.start();
        servers.mapbox.start();
        // the e-tube DB base keeps the code's trailing slash: Retrofit resolves "v1/ride_logs" against it
        System.setProperty(BASE_URL_PROPERTY_PREFIX + "E_TUBE_DB", servers.eTubeDb.url() + "/");
        System.setProperty(BASE_URL_PROPERTY_PREFIX + "STRAVA", servers.strava.url());
        System.setProperty(BASE_URL_PROPERTY_PREFIX + "MAPBOX", servers.mapbox.url());
        return servers;
    }

    public void stop() {
        for (String name : new String[] {"E_TUBE_DB", "STRAVA", "MAPBOX"}) {
            System.clearProperty(BASE_URL_PROPERTY_PREFIX + name);
        }
        eTubeDb.stop();
        strava.stop();
        mapbox.stop();
    }
}
