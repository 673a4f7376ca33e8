/*
 * Holds one tag as a serializable bean. Category, description, sortOrder, grouping and
 * responseType repeat the TagTemplate fields, templateId points back at the template, and
 * startDate and endDate bound the tag in time. It extends DBFlow's BaseModel directly instead of
 * CoreModel, so getId and setId here override nothing. Getters return exactly what setters stored,
 * and unset fields are null.
 */
package com.cymevex.androidsdk.model;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.Serializable;
import java.util.Date;

/**
 * A tag on a reading, made from a TagTemplate. Tags have no table of their own: a Vital keeps its
 * list in its tags column as JSON.
 */
public class Tag extends BaseModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    /**
     * Only a string; nothing here checks that a template with this id exists.
     */
    private String templateId;
    private String description;
    private String category;
    /**
     * Boxed Integer: a null sortOrder unboxed for sorting throws NullPointerException.
     */
    private Integer sortOrder;
    private String grouping;
    private String responseType;
    private Date startDate;
    /**
     * No rule here ties endDate to startDate; either may be null or come first.
     */
    private Date endDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getGrouping() {
        return grouping;
    }

    public void setGrouping(String grouping) {
        this.grouping = grouping;
    }

    public String getResponseType() {
        return responseType;
    }

    public void setResponseType(String responseType) {
        this.responseType = responseType;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }
}
