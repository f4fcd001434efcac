/*
 * Runs forecast lookups, by city name or by coordinates, as asynchronous Retrofit calls and passes
 * each outcome to one listener. A single shared instance holds that listener and the API
 * endpoints. cleanup() drops both the shared reference and the listener, so replies still in
 * flight are discarded and the next getInstance call builds a fresh instance from its new
 * arguments.
 */
package com.welrania.needmask.data.repo;

import com.welrania.needmask.api.PollutionApi;
import com.welrania.needmask.data.ForecastVO;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PollutionDataRepository {
    /**
     * Shared instance; null until the first getInstance call, and null again after cleanup().
     */
    private static PollutionDataRepository INSTANCE;
    private static final String TAG = "PollutionDataRepository";
    private PollutionApi repoApiEndpoints;
    /**
     * Receives every reply; set once in the constructor and cleared by cleanup().
     */
    private PollutionDataRepoInterface pollutionDataRepoInterface;

    private PollutionDataRepository(PollutionDataRepoInterface pollutionDataRepoInterface, PollutionApi pollutionApi) {
        // A null listener leaves the field null, so every reply from this instance is dropped by
        // the callbacks' null checks.
        if (pollutionDataRepoInterface != null) {
            this.pollutionDataRepoInterface = pollutionDataRepoInterface;
        }
        this.repoApiEndpoints = pollutionApi;
    }

    /**
     * Synchronized so that concurrent first calls create only one instance. Once an instance
     * exists, both arguments are ignored, so a new listener takes effect only after cleanup().
     */
    public static synchronized PollutionDataRepository getInstance(PollutionDataRepoInterface pollutionDataRepoInterface, PollutionApi pollutionApi) {
        if (INSTANCE == null) {
            INSTANCE = new PollutionDataRepository(pollutionDataRepoInterface, pollutionApi);
        }

        return INSTANCE;
    }

    /**
     * Nulls the static reference first so later getInstance calls build a new repository, then
     * detaches the listener so this instance's callbacks stop reaching it.
     */
    public void cleanup() {
        INSTANCE = null;
        pollutionDataRepoInterface = null;
    }

    /**
     * Queues a city-name lookup; the callback runs later and reports with isSearchByCity true.
     */
    public void getPollutionData(String cityName) {
        repoApiEndpoints.getForecast(cityName, "YOUR_API_TOKEN")
                .enqueue(new Callback<ForecastVO>() {
                    @Override
                    public void onResponse(Call<ForecastVO> call, Response<ForecastVO> response) {
                        // The listener is gone once cleanup() has run
                        if (pollutionDataRepoInterface == null) {
                            return;
                        }
                        // Only 2xx replies reach onDataReturned, and the body is passed as is,
                        // which Retrofit allows to be null.
                        if (response.isSuccessful()) {
                            pollutionDataRepoInterface.onDataReturned(true, response.body());
                        } else {
                            pollutionDataRepoInterface.onDataError();
                        }

                    }

                    @Override
                    public void onFailure(Call<ForecastVO> call, Throwable t) {
                        // The failure is printed before the listener check, so it is logged even
                        // after cleanup().
                        t.printStackTrace();
                        if (pollutionDataRepoInterface == null) {
                            return;
                        }
                        pollutionDataRepoInterface.onDataError();
                    }
                });
    }

    /**
     * Coordinate lookup. It reports with isSearchByCity false, and non-2xx replies go to onDataError.
     */
    public void getPollutionData(String latitude, String longitude) {
        repoApiEndpoints.getForecast(latitude, longitude, "YOUR_API_TOKEN")
                .enqueue(new Callback<ForecastVO>() {
                    @Override
                    public void onResponse(Call<ForecastVO> call, Response<ForecastVO> response) {
                        // The listener is gone once cleanup() has run
                        if (pollutionDataRepoInterface == null) {
                            return;
                        }
                        if (response.isSuccessful()) {
                            pollutionDataRepoInterface.onDataReturned(false, response.body());
                        } else {
                            pollutionDataRepoInterface.onDataError();
                        }
                    }

                    @Override
                    public void onFailure(Call<ForecastVO> call, Throwable t) {
                        t.printStackTrace();
                        if (pollutionDataRepoInterface == null) {
                            return;
                        }
                        pollutionDataRepoInterface.onDataError();
                    }
                });
    }

}
