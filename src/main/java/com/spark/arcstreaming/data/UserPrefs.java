/*
 * Keeps the login token, the user and the rented-movie list as strings in the private
 * "stream_pref" SharedPreferences. The user and the movie list are stored as Gson JSON. saveUser
 * and saveUserJson write the same "user" key, so getUser parses whichever was saved last.
 * getRentedMovies returns the raw JSON, or null when nothing has been saved.
 */
package com.spark.arcstreaming.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.spark.arcstreaming.model.User;
import com.spark.arcstreaming.model.MoviesResponse;

import java.util.ArrayList;

public class UserPrefs {
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private Gson gson;

    public UserPrefs(Context context) {
        preferences =context.getSharedPreferences("stream_pref", Context.MODE_PRIVATE);
        gson= new Gson();
    }

    private void saveValue(String key, String value){
        editor= preferences.edit();
        editor.putString(key, value);
        // commit writes to disk synchronously on the calling thread, unlike clearAll, which uses
        // the asynchronous apply.
        editor.commit();
    }

    public String getRentedMovies() {
        return preferences.getString("rented_movies", null);
    }

    public String getToken() {
        return preferences.getString("token", null);
    }

    public User getUser(){
        String response = preferences.getString("user", null);
        if(response != null)
            return gson.fromJson(response, User.class);
        else
            return null;
    }


    public void clearAll(){
        editor = preferences.edit();
        editor.clear();
        editor.apply();
    }

    public void saveRentedMovies(ArrayList<MoviesResponse> response){
        saveValue("rented_movies",gson.toJson(response));
    }
    public void saveToken(String token){
        saveValue("token", token);
    }

    public void saveUser(User user){
        saveValue("user", gson.toJson(user));
    }

    /**
     * The string must be JSON that Gson can parse into a User; otherwise getUser later throws.
     */
    public void saveUserJson(String user){
        saveValue("user", user);
    }
}
