package com.app.busway.School.Rest;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Keeps the app's language: the saved one, or the device's while none is saved.
 */
public class LocaleHelper {

    /**
     * The key under which the chosen language code is kept, in the "lang" preferences file.
     */
    private static final String SELECTED_LANGUAGE = "Locale.Helper.Selected.Language";

    /**
     * Saves the language and applies it to the context's configuration, so resources loaded
     * afterwards come in that language.
     */
    public static Context setLocale(Context context, String language) {
        SharedPreferences preferences = context.getSharedPreferences("lang", Context.MODE_PRIVATE);
        preferences.edit().putString(SELECTED_LANGUAGE, language).apply();

        // The code is used as a language alone, with no country part.
        Locale locale = new Locale(language);
        // Changing the process default also changes the fallback that getLanguage returns while
        // nothing is saved.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        // Layouts mirror when the language is written right to left.
        configuration.setLayoutDirection(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        // The same context comes back; only its resources' configuration was changed in place.
        return context;
    }

    /**
     * The saved language code, sent as Accept-Language; never null.
     */
    public static String getLanguage(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("lang", Context.MODE_PRIVATE);
        return preferences.getString(SELECTED_LANGUAGE, Locale.getDefault().getLanguage());
    }
}
