// Stand-in for the app's backend, which cannot be had here: a small working API server on
// 127.0.0.1. Users, tokens, coins, rentals, push tokens and movie requests live in memory from its
// start; genres and movies come from catalogue.json beside this file, and it serves clip.mp4.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public class ApiServer {

    private static class Account {
        int id;
        String name, email, password;
        int coins;
        transient List<String> rented = new ArrayList<>();
        transient List<String> pushTokens = new ArrayList<>();
        transient List<String> requests = new ArrayList<>();
    }

    /** A refusal: its status and message become the answer. */
    private static class Refusal extends RuntimeException {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final Gson gson = new Gson();
    private final File dataDir;
    private final HttpServer http;
    private final JsonArray genres;
    private final JsonArray movies;
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> tokens = new HashMap<>();
    private volatile boolean available = true;

    /** Starts on 127.0.0.1 at the given port (0 for any free one), reading dataDir/catalogue.json. */
    public ApiServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        JsonObject catalogue = gson.fromJson(new String(Files.readAllBytes(new File(dataDir, "catalogue.json").toPath()),
                StandardCharsets.UTF_8), JsonObject.class);
        genres = catalogue.getAsJsonArray("genres");
        movies = catalogue.getAsJsonArray("movies");
        for (JsonElement movie : movies) {
            JsonObject object = movie.getAsJsonObject();
            object.addProperty("link", baseUrl() + object.get("link").getAsString());
        }
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    private String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** The value for the app's api.url setting. */
    public String apiUrl() {
        return baseUrl() + "api/";
    }

    /** While unavailable, as during an outage, every answer is a 503. */
    public void setAvailable(boolean available) {
        this.available = available;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        byte[] answer;
        String type = "application/json";
        try {
            if (!available) {
                throw new Refusal(503, "Service unavailable");
            } else if (path.startsWith("/media/")) {
                answer = Files.readAllBytes(new File(dataDir, path.substring("/media/".length())).toPath());
                type = "video/mp4";
            } else if (path.startsWith("/api/")) {
                answer = gson.toJson(answer(exchange, path.substring("/api/".length()))).getBytes(StandardCharsets.UTF_8);
            } else {
                throw new Refusal(404, "Not found");
            }
        } catch (Refusal refusal) {
            status = refusal.status;
            answer = gson.toJson(message(refusal.getMessage())).getBytes(StandardCharsets.UTF_8);
        } catch (IOException | RuntimeException e) {
            status = 500;
            answer = gson.toJson(message(String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private synchronized Object answer(HttpExchange exchange, String route) throws IOException {
        JsonObject body = readBody(exchange.getRequestBody());
        if (route.startsWith("movies_by_genre/")) {
            return sections(route.substring("movies_by_genre/".length()), null);
        }
        switch (route) {
            case "grouped_movies": {
                JsonObject groups = new JsonObject();
                for (JsonElement genre : genres) {
                    JsonArray sections = sections(genre.getAsJsonObject().get("id").getAsString(), null);
                    if (sections.size() > 0) {
                        groups.add(genre.getAsJsonObject().get("name").getAsString(), sections);
                    }
                }
                JsonObject answer = new JsonObject();
                answer.add("group", groups);
                return answer;
            }
            case "genres":
                return genres;
            case "movies/search":
                return sections(null, queryParameter(exchange, "query").toLowerCase(Locale.ROOT));
            case "login": {
                Account account = accounts.get(required(body, "email"));
                if (account == null || !account.password.equals(required(body, "password"))) {
                    throw new Refusal(401, "Wrong email or password");
                }
                return signedIn(account);
            }
            case "register": {
                Account account = new Account();
                account.name = required(body, "name");
                account.email = required(body, "email");
                account.password = required(body, "password");
                if (accounts.containsKey(account.email)) {
                    throw new Refusal(422, "The email has already been taken");
                }
                account.id = accounts.size() + 1;
                accounts.put(account.email, account);
                return signedIn(account);
            }
        }
        Account account = tokens.get(exchange.getRequestHeaders().getFirst("Authorization"));
        if (account == null) {
            throw new Refusal(401, "Unauthenticated");
        }
        switch (route) {
            case "add_coins":
                account.coins += Integer.parseInt(required(body, "coins"));
                return account;
            case "get_user_movies": {
                JsonArray rented = new JsonArray();
                for (String id : account.rented) {
                    JsonObject entry = new JsonObject();
                    entry.add("movies", movie(id));
                    rented.add(entry);
                }
                return rented;
            }
            case "rent_movie": {
                String id = required(body, "movie_id");
                int price = movie(id).get("coins").getAsInt();
                if (!account.rented.contains(id)) {
                    if (account.coins < price) {
                        throw new Refusal(422, "Not enough coins");
                    }
                    account.coins -= price;
                    account.rented.add(id);
                }
                return account;
            }
            case "register_fcm_token":
                account.pushTokens.add(required(body, "token"));
                return message("Token registered");
            case "request_movie":
                account.requests.add(required(body, "title"));
                return message("Request received");
            default:
                throw new Refusal(404, "Not found");
        }
    }

    /** The push tokens that users have registered. */
    public synchronized List<String> pushTokens() {
        List<String> all = new ArrayList<>();
        for (Account account : accounts.values()) {
            all.addAll(account.pushTokens);
        }
        return all;
    }

    /** The titles that the user with this email has asked for. */
    public synchronized List<String> requestsOf(String email) {
        return accounts.get(email).requests;
    }

    private JsonObject signedIn(Account account) {
        String token = UUID.randomUUID().toString();
        tokens.put("Bearer " + token, account);
        JsonObject answer = new JsonObject();
        answer.addProperty("token", token);
        answer.add("user", gson.toJsonTree(account));
        return answer;
    }

    /** Sections ({"genres", "movies"}) of one genre, or of the movies whose title holds the text. */
    private JsonArray sections(String genreId, String text) {
        JsonArray sections = new JsonArray();
        for (JsonElement element : movies) {
            JsonObject movie = element.getAsJsonObject();
            if (genreId != null ? movie.get("genre_id").getAsString().equals(genreId)
                    : movie.get("title").getAsString().toLowerCase(Locale.ROOT).contains(text)) {
                JsonObject section = new JsonObject();
                section.add("genres", genre(movie.get("genre_id").getAsString()));
                section.add("movies", movie);
                sections.add(section);
            }
        }
        return sections;
    }

    private JsonObject genre(String id) {
        for (JsonElement genre : genres) {
            if (genre.getAsJsonObject().get("id").getAsString().equals(id)) {
                return genre.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject movie(String id) {
        for (JsonElement movie : movies) {
            if (movie.getAsJsonObject().get("id").getAsString().equals(id)) {
                return movie.getAsJsonObject();
            }
        }
        throw new Refusal(404, "No such movie");
    }

    private static JsonObject message(String text) {
        JsonObject message = new JsonObject();
        message.addProperty("message", text);
        return message;
    }

    private static String required(JsonObject body, String field) {
        JsonElement value = body == null ? null : body.get(field);
        if (value == null || value.isJsonNull() || value.getAsString().trim().isEmpty()) {
            throw new Refusal(422, "The " + field + " field is required");
        }
        return value.getAsString();
    }

    private static String queryParameter(HttpExchange exchange, String name) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
                }
            }
        }
        return "";
    }

    private JsonObject readBody(InputStream in) {
        return gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
    }
}
