/*
 * Actions the main screen asks of its presenter: lookups and teardown.
 */
package com.welrania.needmask.ui.mainScreen;

public interface MainPresenter {
    void loadCity(String cityName);

    void loadLocation(String lat, String lon);

    void clear();
}
