/*
 * Stand-in for the air-quality feed web service, which can't be reached here. It answers the two
 * feed paths that the app calls, feed/{city}/?token= and feed/geo:{lat};{lon}/?token=, from the
 * small station table below, in the service's JSON. Run: java stubs/AirQualityFeed.java PORT
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class AirQualityFeed {
    /** name, latitude, longitude, aqi, pm25, time of the last reading */
    private static final Object[][] STATIONS = {
            {"Paris", 48.8566, 2.3522, 57, 57, "2026-12-16 10:00:00"},
            {"London", 51.5074, -0.1278, 34, 21, "2026-12-16 09:00:00"},
            {"Beijing", 39.9042, 116.4074, 168, 168, "2026-12-16 17:00:00"},
            {"Delhi", 28.6139, 77.2090, 312, 312, "2026-12-16 14:30:00"},
            {"New York", 40.7128, -74.0060, 121, 121, "2026-12-16 04:00:00"},
            {"Sydney", -33.8688, 151.2093, 18, 9, "2026-12-16 20:00:00"},
    };

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/feed/", AirQualityFeed::answer);
        server.start();
        System.out.println("Air-quality feed stub on http://127.0.0.1:" + args[0] + "/");
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        // The path is decoded, so "New%20York" arrives as "New York".
        String key = exchange.getRequestURI().getPath().substring("/feed/".length()).replaceAll("/$", "");
        String body;
        if (query == null || !query.matches("(.*&)?token=[^&]+(&.*)?")) {
            body = error("Invalid key");
        } else if (key.startsWith("geo:")) {
            String[] latLon = key.substring("geo:".length()).split(";");
            body = reading(nearest(Double.parseDouble(latLon[0]), Double.parseDouble(latLon[1])));
        } else {
            body = error("Unknown station");
            for (Object[] station : STATIONS) {
                if (((String) station[0]).equalsIgnoreCase(key)) {
                    body = reading(station);
                }
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Any coordinates get one of the six table stations, however far away; the real service
     * chooses among its own much larger station network.
     */
    private static Object[] nearest(double lat, double lon) {
        Object[] best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Object[] station : STATIONS) {
            // Equirectangular distance, good enough to pick the closest station.
            double dLat = Math.toRadians((double) station[1] - lat);
            double dLon = Math.toRadians((double) station[2] - lon) * Math.cos(Math.toRadians(lat));
            double distance = dLat * dLat + dLon * dLon;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = station;
            }
        }
        return best;
    }

    /**
     * Only the fields the app's Data class reads are written; a real feed reply carries more, such
     * as the station index and attributions.
     */
    private static String reading(Object[] station) {
        return String.format("{\"status\":\"ok\",\"data\":{\"aqi\":%d,\"city\":{\"name\":\"%s\"},"
                        + "\"iaqi\":{\"pm25\":{\"v\":%d}},\"time\":{\"s\":\"%s\"}}}",
                station[3], station[0], station[4], station[5]);
    }

    private static String error(String message) {
        return "{\"status\":\"error\",\"data\":\"" + message + "\"}";
    }
}
