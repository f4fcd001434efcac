/*
 * Callbacks the repository uses to hand back a forecast reply or a failure.
 */
package com.welrania.needmask.data.repo;

import com.welrania.needmask.data.ForecastVO;

public interface PollutionDataRepoInterface {
    void onDataError();

    void onDataReturned(boolean isSearchByCity, ForecastVO forecastVO);
}
