package com.telnozo.intellicloudschool.others;

import com.google.gson.Gson;

/**
 * One shared Gson.
 */
public enum Singleton {
    INSTANCE;

    private final Gson gson = new Gson();

    public Gson getGson() {
        return gson;
    }
}
