/*
 * Keeps one shared Json and JsonReader, created lazily by getIstance, and parses strings that may
 * be URL-encoded. parse is synchronized because every call uses the same JsonReader.
 */
package com.nordafen.leonpoker.helpers;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class JsonHelper {
    private static JsonHelper instance;
    private Json json;
    private JsonReader jsonReader;

    public JsonHelper() {
        this.json = new Json();
        this.jsonReader = new JsonReader();
    }

    public static JsonHelper getIstance() {
        if (instance == null) {
            instance = new JsonHelper();
        }

        return instance;
    }

    public Json json() {
        return this.json;
    }

    public JsonReader reader() {return this.jsonReader;}

    /**
     * The text is URL-decoded as UTF-8 before parsing, so literal plus signs become spaces and a
     * stray % sequence makes URLDecoder throw IllegalArgumentException.
     */
    public synchronized JsonValue parse(String stringData) {
        try {
            stringData = URLDecoder.decode(stringData, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        return jsonReader.parse(stringData);
    }
}
