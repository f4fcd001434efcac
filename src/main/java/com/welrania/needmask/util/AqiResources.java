package com.welrania.needmask.util;

import com.welrania.needmask.R;

/**
 * Labels and colours of the US AQI bands.
 */
public class AqiResources {
    private static final String[] LABELS = {"Good", "Moderate", "Unhealthy for Sensitive Groups", "Unhealthy", "Very Unhealthy", "Hazardous"};
    private static final int[] UPPER_LIMITS = {50, 100, 150, 200, 300, Integer.MAX_VALUE};
    private static final int[] COLORS = {R.color.aqi_good, R.color.aqi_moderate, R.color.aqi_unhealthy_sensitive,
            R.color.aqi_unhealthy, R.color.aqi_very_unhealthy, R.color.aqi_hazardous};
    private static final String UNKNOWN_LABEL = "N/A";

    /**
     * A missing aqi, which a city or coordinate lookup may return, gets the unknown label.
     */
    public static String getQualityLabel(Integer aqi) {
        if (aqi == null) {
            return UNKNOWN_LABEL;
        }
        int band = 0;
        while (aqi > UPPER_LIMITS[band]) {
            band++;
        }
        return LABELS[band];
    }

    public static int getQualityColorRes(String label) {
        for (int i = 0; i < LABELS.length; i++) {
            if (LABELS[i].equals(label)) {
                return COLORS[i];
            }
        }
        return R.color.aqi_unknown;
    }
}
