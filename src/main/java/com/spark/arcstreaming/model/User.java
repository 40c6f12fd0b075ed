/*
 * User record filled by Gson from the JSON keys id, coins, name and email, each null when absent.
 */
package com.spark.arcstreaming.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class User implements Serializable {

    @Expose
    @SerializedName("id")
    private Integer id;

    @Expose
    @SerializedName("coins")
    private Integer coins;

    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("email")
    private String email;


    public User(){

    }

    public Integer getCoins() {
        return coins;
    }

    public String getEmail() {
        return email;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The only setter in the class, so coins is the one field that can change after Gson has
     * filled the object.
     */
    public void setCoins(Integer coins) {
        this.coins = coins;
    }
}
