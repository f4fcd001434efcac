package com.welrania.needmask.api;

import com.welrania.needmask.data.ForecastVO;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The air-quality feed: by city name, or by coordinates for the nearest station.
 */
public interface PollutionApi {
    @GET("feed/{city}/")
    Call<ForecastVO> getForecast(@Path("city") String city, @Query("token") String token);

    @GET("feed/geo:{lat};{lon}/")
    Call<ForecastVO> getForecast(@Path("lat") String lat, @Path("lon") String lon, @Query("token") String token);
}
