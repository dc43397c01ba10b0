/*
 * Loads the localized string bundle "i18n/Lang" for the device's language, hands that bundle out
 * as a lazily created singleton, and offers a URL-decoding helper.
 */
package com.nordafen.leonpoker;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.I18NBundle;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Locale;

public class L extends I18NBundle {
    private static L instance;

    private I18NBundle bundle;

    public L() {
        FileHandle baseFileHandle = Gdx.files.internal("i18n/Lang");
        // The language comes from App's Device, which must be set before the first getInstance
        // call.
        Locale locale = new Locale(App.getInstance().getDevice().getLang());
        bundle = I18NBundle.createBundle(baseFileHandle, locale);
    }

    public static I18NBundle getInstance() {
        if (instance == null) {
            instance = new L();
        }

        return instance.bundle;
    }

    public static String decode(String str) {
        try {
            // Decodes percent escapes and plus signs as UTF-8, so "a%20b+c" becomes "a b c"; on
            // UnsupportedEncodingException the input is returned unchanged.
            str = URLDecoder.decode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {

        }

        return str;
    }

}
