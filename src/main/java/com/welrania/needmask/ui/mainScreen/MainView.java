/*
 * Display operations the presenter drives: results with or without a city name, error or literal
 * messages, clearing, and stopping the loading spinner.
 */
package com.welrania.needmask.ui.mainScreen;

public interface MainView {
    void showResult(String aqiLabel, String aqiNumber, String pm25Value, String updateTimestamp);

    void showResultWithCity(String cityName, String aqiLabel, String aqiNumber, String pm25Value, String updateTimestamp);

    void showMessage(String message);

    void showErrorMessage(int errorMessageResId);

    void hideLoading();

    void clearDisplay();
}
