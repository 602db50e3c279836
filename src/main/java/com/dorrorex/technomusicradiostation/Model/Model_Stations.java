/*
 * Plain holder for one station's name, image URL and stream URL, with public fields and matching
 * getters and setters. ListPreference stores it as JSON with the keys name, image and link, and
 * any field may be null.
 */
package com.dorrorex.technomusicradiostation.Model;

/**
 * One radio station of the list: its name, image and stream link.
 */
public class Model_Stations {

    public String station_name;
    public String image_url;
    public String streaming_url;

    public String getStation_name() {
        return station_name;
    }

    public void setStation_name(String station_name) {
        this.station_name = station_name;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getStreaming_url() {
        return streaming_url;
    }

    public void setStreaming_url(String streaming_url) {
        this.streaming_url = streaming_url;
    }
}
