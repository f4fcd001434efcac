package com.welrania.needmask.data;

import com.google.gson.JsonElement;

/**
 * A feed reply. data holds a station reading when status is "ok", and an error text otherwise.
 */
public class ForecastVO {
    private String status;
    private JsonElement data;
    private String message;

    public String getStatus() {
        return status;
    }

    public JsonElement getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
