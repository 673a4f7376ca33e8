package com.cymevex.androidsdk.model;

/**
 * A tag the user can pick while tagging a reading. QTagTemplate holds the built-in ones and
 * UserTagTemplate those the user added; a Tag made from a template copies these fields.
 */
public class TagTemplate extends CoreModel {

    private static final long serialVersionUID = 1L;

    private String id;
    private String category;
    private String description;
    private Integer sortOrder;
    private String grouping;
    private String responseType;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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
}
