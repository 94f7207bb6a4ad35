// Stand-in for the weather web API whose address is ApiUrls.openWeatherUrl (the real one can't be reached here).
// It answers the two requests that com.brinedor.weather.WeatherDataSource makes, /data/2.5/weather and
// /data/2.5/forecast, computed from a JSON data file that the one running it gives:
// {"places":[{"name":"Oslo","timezone":3600,"hours":[{"dt":1765530000,"temp":-2.5,"condition":800}, ...]}]}
// (temp in Celsius, dt in unix seconds, timezone in seconds from UTC; first hour = current weather, rest = forecast).
package weatherapi;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class WeatherApiServer {

    private static final Gson GSON = new Gson();

    static final class Data { List<Place> places; }
    static final class Place { String name; long timezone; List<Hour> hours; }
    static final class Hour { long dt; double temp; int condition; }

    private final HttpServer server;
    private final Map<String, Place> places = new HashMap<>();

    private WeatherApiServer(Data data, int port) throws IOException {
        for (Place p : data.places == null ? List.<Place>of() : data.places) {
            if (p.name == null || p.hours == null || p.hours.isEmpty()) {
                throw new IOException("place without name or hours in data file");
            }
            places.putIfAbsent(p.name.toLowerCase(Locale.ROOT), p);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static WeatherApiServer start(Path dataFile, int port) throws IOException {
        try (Reader in = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            Data data = GSON.fromJson(in, Data.class);
            if (data == null) throw new IOException("empty data file: " + dataFile);
            return new WeatherApiServer(data, port);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            boolean current = path.equals("/data/2.5/weather");
            if (!current && !path.equals("/data/2.5/forecast")) {
                send(ex, 404, notFound());
                return;
            }
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            // No API key is checked and q must equal a place name, case aside; the real API needs
            // an appid and also takes "city,country".
            String q = query.get("q");
            Place place = q == null ? null : places.get(q.trim().toLowerCase(Locale.ROOT));
            if (place == null) {
                send(ex, 404, notFound());
                return;
            }
            String units = query.get("units");
            send(ex, 200, current ? weather(place, units) : forecast(place, units));
        } catch (IllegalArgumentException e) {
            send(ex, 404, notFound());
        }
    }

    private static JsonObject weather(Place p, String units) {
        Hour now = p.hours.get(0);
        // temp_min and temp_max span the current local day's hours; the real API gives the spread
        // of current readings across the city.
        long day = Math.floorDiv(now.dt + p.timezone, 86400);
        double min = now.temp, max = now.temp;
        for (Hour h : p.hours) {
            if (Math.floorDiv(h.dt + p.timezone, 86400) == day) {
                min = Math.min(min, h.temp);
                max = Math.max(max, h.temp);
            }
        }
        JsonObject o = entry(now, p.timezone, units, min, max);
        o.addProperty("name", p.name);
        o.addProperty("timezone", p.timezone);
        return o;
    }

    private static JsonObject forecast(Place p, String units) {
        JsonArray list = new JsonArray();
        for (Hour h : p.hours.subList(1, p.hours.size())) {
            list.add(entry(h, p.timezone, units, h.temp, h.temp));
        }
        JsonObject city = new JsonObject();
        city.addProperty("name", p.name);
        city.addProperty("timezone", p.timezone);
        JsonObject o = new JsonObject();
        o.add("city", city);
        o.addProperty("cnt", list.size());
        o.add("list", list);
        return o;
    }

    private static JsonObject entry(Hour h, long timezone, String units, double min, double max) {
        JsonObject main = new JsonObject();
        main.addProperty("temp", convert(h.temp, units));
        main.addProperty("temp_min", convert(min, units));
        main.addProperty("temp_max", convert(max, units));
        JsonObject weather = new JsonObject();
        weather.addProperty("id", h.condition);
        weather.addProperty("icon", icon(h.condition, h.dt + timezone));
        JsonArray weathers = new JsonArray();
        weathers.add(weather);
        JsonObject o = new JsonObject();
        o.addProperty("dt", h.dt);
        o.add("main", main);
        o.add("weather", weathers);
        return o;
    }

    private static double convert(double celsius, String units) {
        double v = "metric".equals(units) ? celsius
                : "imperial".equals(units) ? celsius * 9 / 5 + 32 : celsius + 273.15;
        return Math.round(v * 100) / 100.0;
    }

    private static String icon(int c, long localSeconds) {
        int g = c / 100;
        String code = g == 2 ? "11" : g == 3 ? "09" : c == 511 ? "13" : c >= 520 && c < 600 ? "09"
                : g == 5 ? "10" : g == 6 ? "13" : g == 7 ? "50" : c == 800 ? "01"
                : c == 801 ? "02" : c == 802 ? "03" : "04";
        long hour = Math.floorMod(localSeconds, 86400) / 3600;
        // Day is 06:00 to 18:00 local time; the real API goes by sunrise and sunset.
        return code + (hour >= 6 && hour < 18 ? "d" : "n");
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) return m;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            m.putIfAbsent(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return m;
    }

    private static JsonObject notFound() {
        JsonObject o = new JsonObject();
        o.addProperty("cod", "404");
        o.addProperty("message", "city not found");
        return o;
    }

    private static void send(HttpExchange ex, int status, JsonObject body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
