/*
 * Declares one Retrofit GET on a relative path that already contains a key query. Units, origin,
 * destination and mode are appended as further query parameters, and the reply is parsed into
 * Example.
 */
package com.app.busway.School.Rest;

import com.app.busway.School.Model.mapdir.Example;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface RetrofitMaps {
    @GET("api/directions/json?key=YOUR_MAPS_API_KEY")
    Call<Example> getDistanceDuration(@Query("units") String units,
                                      @Query("origin") String origin,
                                      @Query("destination") String destination,
                                      @Query("mode") String mode);
}
