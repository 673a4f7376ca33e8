/*
 * Holds a named place as a bean whose id backs CoreModel's overridden accessors. The setters store
 * whatever they get, so id, user id and taken date are not checked here but by the SDK's
 * validators, which SdkServiceTest exercises with this class.
 */
package com.cymevex.androidsdk.model;

/**
 * A place where the user takes readings. Coordinates are boxed so that an unknown one stays null.
 */
public class Location extends CoreModel {

    private static final long serialVersionUID = 1L;

    private String id;
    private Double lat;
    private Double lng;
    private Double alt;
    private String name;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Unboxing a null lat into a double throws NullPointerException.
     */
    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLng() {
        return lng;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public Double getAlt() {
        return alt;
    }

    public void setAlt(Double alt) {
        this.alt = alt;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
