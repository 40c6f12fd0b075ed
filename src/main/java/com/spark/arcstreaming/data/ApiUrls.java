package com.spark.arcstreaming.data;

/**
 * Each endpoint is API_URL plus a path, built once when the class loads; API_URL ends in a slash,
 * so paths must not start with one, e.g. API_URL followed by "login". The system property api.url
 * points it at another server, such as the one in stubs/.
 */
public abstract class ApiUrls {
    public static final String API_URL=System.getProperty("api.url", "https://app-backend.example/public/api/");

    public static final String groupedMovies=String.format("%s%s", API_URL, "grouped_movies");
    public static final String genres=String.format("%s%s", API_URL, "genres");
    public static final String movieGenres=String.format("%s%s", API_URL, "get_movie_genres");
    public static final String suggested=String.format("%s%s", API_URL, "get_suggested");
    public static final String movieSearch=String.format("%s%s", API_URL, "movies/search");
    public static final String moviesByGenre=String.format("%s%s", API_URL, "movies_by_genre");
    public static final String login=String.format("%s%s", API_URL, "login");
    public static final String register=String.format("%s%s", API_URL, "register");
    public static final String addCoins=String.format("%s%s", API_URL, "add_coins");
    public static final String rentMovie=String.format("%s%s", API_URL, "rent_movie");
    public static final String userMovies=String.format("%s%s", API_URL, "get_user_movies");
    public static final String registerFcmToken=String.format("%s%s", API_URL, "register_fcm_token");
    public static final String requestMovie=String.format("%s%s", API_URL, "request_movie");
}
