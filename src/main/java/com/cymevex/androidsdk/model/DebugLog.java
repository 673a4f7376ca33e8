package com.cymevex.androidsdk.model;

/**
 * A debug log sent to the server. It has no table, so it is never stored locally.
 */
public class DebugLog extends CoreModel {

    private static final long serialVersionUID = 1L;

    private String id;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public boolean persistToDatabase() {
        return false;
    }
}
