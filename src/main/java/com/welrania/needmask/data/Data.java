package com.welrania.needmask.data;

/**
 * A station reading, the data of an "ok" feed reply.
 */
public class Data {
    private Integer aqi;
    private City city;
    private Iaqi iaqi;
    private Time time;

    public Integer getAqi() {
        return aqi;
    }

    public City getCity() {
        return city;
    }

    public Iaqi getIaqi() {
        return iaqi;
    }

    public Time getTime() {
        return time;
    }

    public static class City {
        private String name;

        public String getName() {
            return name;
        }
    }

    /**
     * The individual pollutant readings, of which the app shows PM2.5.
     */
    public static class Iaqi {
        private Pm25 pm25;

        public Pm25 getPm25() {
            return pm25;
        }
    }

    public static class Pm25 {
        private Number v;

        public Number getV() {
            return v;
        }
    }

    public static class Time {
        private String s;

        public String getS() {
            return s;
        }
    }
}
