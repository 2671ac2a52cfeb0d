/*
 * Builds a Retrofit client for the base URL in Config.B_URL, with connect, read and write timeouts
 * of 100 seconds each and a lenient Gson. Each getClient call creates a new OkHttpClient and
 * Retrofit and stores it in the static field.
 */
package com.app.busway.School.Rest;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ApiClient {

    private static Retrofit retrofit = null;

    public static Retrofit getClient() {

        OkHttpClient okClient = new OkHttpClient.Builder()
                .connectTimeout(100000, TimeUnit.MILLISECONDS)
                .readTimeout(100000, TimeUnit.MILLISECONDS)
                .writeTimeout(100000, TimeUnit.MILLISECONDS)
                .build();



        Gson gson = new GsonBuilder()
                .setLenient()
                .setPrettyPrinting()
                .create();

        // Retrofit tries converters in the order added, so String bodies go through the scalars
        // converter and other types go to Gson.
        retrofit = new Retrofit.Builder()
                .baseUrl(Config.B_URL)
                .client(okClient)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        return retrofit;
    }
}
