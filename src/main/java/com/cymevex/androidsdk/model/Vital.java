/*
 * Holds one reading as a CoreModel bean. The boxed hr, sys, dia, calories and steps stay null when
 * not measured; sourceType and the two start dates are free values; and tags holds the Tag
 * objects. tags starts as an empty ArrayList, so a new Vital yields an empty list, not null.
 */
package com.cymevex.androidsdk.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One reading: blood pressure (sys/dia), heart rate and activity, with the tags the user put on
 * it. The tags are stored as JSON in one column.
 */
public class Vital extends CoreModel {

    private static final long serialVersionUID = 1L;

    /**
     * Unboxing any of these Double or Integer fields into a primitive while null throws
     * NullPointerException.
     */
    private Double hr;
    private Double sys;
    private Double dia;
    private Integer calories;
    private Integer steps;
    private String sourceType;
    private Date bcgStartDate;
    private Date scgStartDate;
    /** Read and written directly by Vital_Adapter. */
    List<Tag> tags = new ArrayList<>();
    /**
     * Declared here rather than in CoreModel; the overrides below read and write it.
     */
    private String id;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public Double getHr() {
        return hr;
    }

    public void setHr(Double hr) {
        this.hr = hr;
    }

    public Double getSys() {
        return sys;
    }

    public void setSys(Double sys) {
        this.sys = sys;
    }

    public Double getDia() {
        return dia;
    }

    public void setDia(Double dia) {
        this.dia = dia;
    }

    public Integer getCalories() {
        return calories;
    }

    public void setCalories(Integer calories) {
        this.calories = calories;
    }

    public Integer getSteps() {
        return steps;
    }

    public void setSteps(Integer steps) {
        this.steps = steps;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public Date getBcgStartDate() {
        return bcgStartDate;
    }

    public void setBcgStartDate(Date bcgStartDate) {
        this.bcgStartDate = bcgStartDate;
    }

    public Date getScgStartDate() {
        return scgStartDate;
    }

    public void setScgStartDate(Date scgStartDate) {
        this.scgStartDate = scgStartDate;
    }

    public List<Tag> getTags() {
        // Returns the list itself, so adding to it changes this Vital's tags.
        return tags;
    }

    public void setTags(List<Tag> tags) {
        // Stores the caller's list reference; passing null makes getTags return null.
        this.tags = tags;
    }
}
