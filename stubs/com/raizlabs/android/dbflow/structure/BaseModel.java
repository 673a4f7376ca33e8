// Stand-in for DBFlow's BaseModel: a model that saves and deletes itself through its adapter.
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;

@SuppressWarnings("unchecked")
public class BaseModel {
    /** Updates this model's row, or inserts one. */
    public void save() {
        FlowManager.getModelAdapter(getClass()).save(this);
    }

    public void delete() {
        FlowManager.getModelAdapter(getClass()).delete(this);
    }
}
