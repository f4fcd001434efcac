/*
 * Presenter that forwards lookups to the shared repository, receives its callbacks, and turns each
 * forecast reply into view calls. The outcome is an error text, a generic error, or parsed AQI,
 * PM2.5 and time values.
 */
package com.welrania.needmask.ui.mainScreen;

import com.google.gson.Gson;
import com.welrania.needmask.R;
import com.welrania.needmask.api.ApiClient;
import com.welrania.needmask.api.PollutionApi;
import com.welrania.needmask.data.Data;
import com.welrania.needmask.data.ForecastVO;
import com.welrania.needmask.data.repo.PollutionDataRepoInterface;
import com.welrania.needmask.data.repo.PollutionDataRepository;
import com.welrania.needmask.util.AqiResources;

public class MainPresenterImpl implements MainPresenter, PollutionDataRepoInterface {
    private MainView view;
    private PollutionDataRepository repository;

    public MainPresenterImpl(MainView view) {
        this.view = view;
        // The repository singleton keeps its first listener, so this presenter gets replies only
        // if no instance existed yet or clear() has run since then.
        this.repository = PollutionDataRepository.getInstance(this, ApiClient.getInstance().create(PollutionApi.class));
    }

    @Override
    public void loadCity(String cityName) {
        repository.getPollutionData(cityName);
    }

    @Override
    public void loadLocation(String lat, String lon) {
        repository.getPollutionData(lat, lon);
    }

    @Override
    public void clear() {
        repository.cleanup();
    }

    /**
     * A null forecast makes no view calls. A status other than error, nope or ok shows nothing,
     * but it still stops the spinner.
     */
    public void showForecast(boolean isSearchByCity, ForecastVO forecast) {
        if (forecast != null) {
            // Error statuses match regardless of case. Only the data text Unknown station, in any
            // case, is shown as is; any other data text gets the generic error. With no data, the
            // message field is shown if it is present.
            if (forecast.getStatus() != null && (forecast.getStatus().equalsIgnoreCase("error") || forecast.getStatus().equalsIgnoreCase("nope"))) {
                // Handle errorCode themed errors.
                if (forecast.getData() != null) {
                    if (forecast.getData().getAsString().equalsIgnoreCase("Unknown station")) {
                        view.showMessage(forecast.getData().getAsString());
                    } else {
                        view.showErrorMessage(R.string.snackbar_error_msg_something_went_wrong);
                    }
                } else if (forecast.getMessage() != null) {
                    view.showMessage(forecast.getMessage());
                }
            } else if (forecast.getStatus() != null && forecast.getStatus().equals("ok")) {
                // The ok status is matched case-sensitively, unlike the error statuses. Parsing
                // sits in the try because a missing city or iaqi object throws, and that ends in
                // the generic error.
                try {
                    Gson gson = new Gson();
                    Data data = gson.fromJson(forecast.getData(), Data.class);
                    // Coordinate lookups also send the station city name for the search field. A
                    // missing aqi, PM2.5 or time value is shown as N/A.
                    if (!isSearchByCity) {
                        view.showResultWithCity(data.getCity().getName(), AqiResources.getQualityLabel(data.getAqi()),
                                ((data.getAqi() != null) ? data.getAqi().toString() : "N/A"), ((data.getIaqi().getPm25() != null) ? String.valueOf(data.getIaqi().getPm25().getV()) : "N/A"), ((data.getTime() != null) ? data.getTime().getS() : "N/A"));
                    } else {
                        view.showResult(AqiResources.getQualityLabel(data.getAqi()),
                                ((data.getAqi() != null) ? data.getAqi().toString() : "N/A"),
                                ((data.getIaqi().getPm25() != null) ? String.valueOf(data.getIaqi().getPm25().getV()) : "N/A"),
                                ((data.getTime() != null) ? data.getTime().getS() : "N/A"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    view.showErrorMessage(R.string.snackbar_error_msg_something_went_wrong);
                }

            }
            view.hideLoading();
        }
    }

    /**
     * Every non-2xx reply and every transport failure ends here.
     */
    @Override
    public void onDataError() {
        // Clears the result before the error snackbar, then stops the spinner.
        view.clearDisplay();
        view.showErrorMessage(R.string.snackbar_error_msg_something_went_wrong);
        view.hideLoading();
    }


    /**
     * Parsing and display both happen in showForecast.
     */
    @Override
    public void onDataReturned(boolean isSearchByCity, ForecastVO forecastVO) {
        showForecast(isSearchByCity, forecastVO);
    }
}
