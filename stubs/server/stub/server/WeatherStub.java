/*
 * Loads the non-comment lines of weather.csv once into rows, split on commas with empty fields
 * kept, and answers every request by filtering them. A row's first field names its kind; for most
 * kinds the second is the id the row belongs to. answer() picks the kinds for a path and trims
 * them with first() or on(). line(), fields() and encode() then pack them, and reply() heads the
 * result with the status and sources. Any non-empty key is accepted, whereas QWeather rejects keys
 * it did not issue.
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.zip.GZIPOutputStream;

/**
 * Stand-in for QWeather's API servers: answers each request of the weather SDK from stubs/server/weather.csv,
 * in the text the SDK's parsers read. Line 0 is the code, RS and RL the sources and licences, B the basic
 * data, then the tagged lines of records ('|' between records), each field prefixed by its length in three
 * hex digits. A missing key gets 401, an unknown location 404, a known one without data 204.
 */
public final class WeatherStub implements HttpHandler {
    private static final String[] HOSTS = {"api.qweather.net", "devapi.qweather.net", "api.qweather.com",
            "devapi.qweather.com", "geoapi.qweather.net", "datasetapi.qweather.net"};
    private static final String REFER = "RSQWeather\nRLQWeather Developers License\n";

    private final List<String[]> rows = new ArrayList<>();

    private WeatherStub() {
        try {
            for (String line : Files.readAllLines(Paths.get("stubs/server/weather.csv"), StandardCharsets.UTF_8)) {
                if (!line.isEmpty() && !line.startsWith("#")) {
                    rows.add(line.split(",", -1));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void start() {
        WeatherStub stub = new WeatherStub();
        for (String host : HOSTS) {
            StubServer.route(host, stub);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String path = exchange.getRequestURI().getPath();
        String reply = isEmpty(query.get("key")) ? "401" : answer(path.substring(path.indexOf("/sdk/") + 5), query);
        if (reply == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        if ("y".equals(query.get("gzip"))) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (OutputStream out = new GZIPOutputStream(zipped)) {
                out.write(body);
            }
            body = zipped.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The reply to one path of the API, or null for a path it does not have. */
    private String answer(String path, Map<String, String> q) {
        String location = q.get("location");
        String date = q.get("date");
        switch (path) {
            case "city/lookup":
            case "city/top":
                return geo(path.equals("city/top") ? cities(null, q) : cities(location, q), 13, q);
            case "poi/lookup":
                String[] city = city(q.get("city"));
                return geo(where(where(pois(q.get("type")), r -> matches(r, location)),
                        r -> isEmpty(q.get("city")) || city != null && r[1].equals(city[3])), 12, q);
            case "poi/range":
                double[] at = coordinates(location);
                if (at == null) {
                    return "404";
                }
                double radius = isEmpty(q.get("radius")) ? 5 : Double.parseDouble(q.get("radius"));
                List<String[]> near = where(pois(q.get("type")), r -> distance(r, at) <= radius);
                near.sort(Comparator.comparingDouble(r -> distance(r, at)));
                return near.isEmpty() ? "204" : geo(near, 12, q);
            case "ocean/tide":
            case "ocean/currents":
                boolean tide = path.equals("ocean/tide");
                if (where(pois(tide ? "TSTA" : "CSTA"), r -> r[3].equals(location)).isEmpty()) {
                    return "404";
                }
                return reply(basic(null, 2), line("TF", on(rows(tide ? "tide" : "current", location), date), 3),
                        line("TH", on(rows(tide ? "tidehour" : "currenthour", location), date), tide ? 2 : 3));
            case "tropical/storm-list":
                String list = line("SL", where(rows("storm", q.get("basin")), r -> r[5].equals(q.get("year"))), 5);
                return reply(basic(null, 2), list == null ? "SL" : list); // a year without storms has an empty list
            case "tropical/storm-track":
            case "tropical/storm-forecast":
                String id = q.get("stormid");
                List<String[]> storm = where(rows("storm", null), r -> r[2].equals(id));
                if (storm.isEmpty()) {
                    return "404";
                }
                if (path.endsWith("forecast")) {
                    return reply(basic(null, 2), line("SDF", rows("stormfc", id), 9));
                }
                List<String[]> track = rows("track", id);
                String active = storm.get(0)[6];
                String now = track.isEmpty() || !active.equals("1") ? null : "SDN" + point(track.get(track.size() - 1), "@SDNR");
                return reply(basic(null, 2), "SDA" + active, now, track.isEmpty() ? null
                        : "SDT" + track.stream().map(r -> point(r, "@SDTR")).collect(Collectors.joining("|")));
        }
        if (!path.matches("weather/(now|3d)|air/(now|3d|5d)|historical/(weather|air)")) {
            return null;
        }
        String[] place = city(location);
        if (place == null) {
            return "404";
        }
        String id = place[3];
        switch (path) {
            case "weather/now":
                return reply(basic(place, 2), line("N", first(rows("now", id), 1), 2));
            case "weather/3d":
                return reply(basic(place, 2), line("F", first(rows("day", id), 3), 4));
            case "air/now":
                return reply(basic(place, 2), line("N", first(rows("airnow", id), 1), 11), line("NS", rows("station", id), 13));
            case "air/3d":
            case "air/5d":
                return reply(basic(place, 2), line("F", first(rows("airday", id), path.equals("air/3d") ? 3 : 5), 5));
            case "historical/weather":
                return reply(basic(place, 1), line("D", first(on(rows("hday", id), date), 1), 11),
                        line("H", on(rows("hhour", id), date), 11));
            default:
                return reply(basic(place, 1), line("AH", on(rows("hair", id), date), 11));
        }
    }

    /** Cities matching the location (all where it is null), in the asked range and adm, best ranked first. */
    private List<String[]> cities(String location, Map<String, String> q) {
        String range = q.get("range");
        String adm = q.get("adm");
        String[] near = city(location);
        List<String[]> found = where(rows("city", null), r -> (location == null || r == near || matches(r, location))
                && (isEmpty(range) || range.equals("world") || r[1].equals(range))
                && (isEmpty(adm) || r[6].contains(adm) || r[7].contains(adm)));
        found.sort(Comparator.comparingInt(r -> Integer.parseInt(r[13])));
        return found;
    }

    private String geo(List<String[]> found, int fields, Map<String, String> q) {
        if (found.isEmpty()) {
            return "404";
        }
        int number = isEmpty(q.get("number")) ? 10 : Integer.parseInt(q.get("number"));
        return reply(null, line("", first(found, number), fields));
    }

    /** A city by id or the nearest within 50 km of "lon,lat"; null if none. */
    private String[] city(String location) {
        if (isEmpty(location)) {
            return null;
        }
        double[] at = coordinates(location);
        return rows("city", null).stream()
                .filter(r -> r[3].equals(location) || at != null && distance(r, at) <= 50)
                .min(Comparator.comparingDouble(r -> at == null ? 0 : distance(r, at))).orElse(null);
    }

    private static boolean matches(String[] row, String location) {
        return !isEmpty(location) && (row[3].equals(location) || row[2].toLowerCase().contains(location.toLowerCase()));
    }

    private List<String[]> pois(String type) {
        return where(rows("poi", null), r -> r[12].equalsIgnoreCase(type));
    }

    private List<String[]> rows(String kind, String key) {
        return where(rows, r -> r[0].equals(kind) && (key == null || r[1].equals(key)));
    }

    private static List<String[]> where(List<String[]> rows, Predicate<String[]> test) {
        return rows.stream().filter(test).collect(Collectors.toList());
    }

    private static List<String[]> first(List<String[]> rows, int count) {
        return rows.subList(0, Math.min(count, rows.size()));
    }

    /** The rows of the asked day (yyyyMMdd), whose first field is a date or time. */
    private static List<String[]> on(List<String[]> rows, String date) {
        return where(rows, r -> !isEmpty(date) && r[2].replace("-", "").startsWith(date));
    }

    private static String reply(String basic, String... lines) {
        List<String> data = new ArrayList<>();
        for (String line : lines) {
            if (line != null) {
                data.add(line);
            }
        }
        if (data.isEmpty()) {
            return "204";
        }
        return "200\n" + REFER + (basic == null ? "" : "B" + basic + "\n") + String.join("\n", data);
    }

    /** The basic line's fields: the update time (when two) and the city's link. */
    private static String basic(String[] city, int fields) {
        String link = encode(city == null ? "" : city[14]);
        // The update time is always the moment of the request, cut to the minute, not the time the
        // data last changed as in QWeather's replies.
        String now = OffsetDateTime.now().truncatedTo(ChronoUnit.MINUTES).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mmxxx"));
        return fields == 2 ? encode(now) + link : link;
    }

    /** A tagged line of records, or null when there are none. */
    private static String line(String tag, List<String[]> records, int fields) {
        return records.isEmpty() ? null : tag + records.stream().map(r -> fields(r, 2, fields)).collect(Collectors.joining("|"));
    }

    /** A storm's position record and its wind radii of 30, 50 and 64 knots. */
    private static String point(String[] row, String radius) {
        return fields(row, 2, 9) + radius + "30" + fields(row, 11, 4) + radius + "50" + fields(row, 15, 4)
                + radius + "64" + fields(row, 19, 4);
    }

    private static String fields(String[] row, int from, int count) {
        StringBuilder record = new StringBuilder();
        for (int i = from; i < from + count; i++) {
            record.append(encode(row[i]));
        }
        return record.toString();
    }

    private static String encode(String field) {
        return String.format("%03x", field.length()) + field;
    }

    private static double[] coordinates(String location) {
        String[] parts = location == null ? new String[0] : location.split(",");
        try {
            return parts.length == 2 ? new double[] {Double.parseDouble(parts[0]), Double.parseDouble(parts[1])} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Kilometres from the row's place to lon,lat. */
    private static double distance(String[] row, double[] at) {
        double lat1 = Math.toRadians(Double.parseDouble(row[4]));
        double lat2 = Math.toRadians(at[1]);
        double dLon = Math.toRadians(at[0] - Double.parseDouble(row[5]));
        double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
        return 12742 * Math.asin(Math.sqrt(a));
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
