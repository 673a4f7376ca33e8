/*
 * Location service that rejects single creates and updates with UnsupportedOperationException. It
 * keeps the inherited batch create, fetch-by-user, delete and local load. It uses the default
 * validator, and the location generator builds its requests.
 */
package com.cymevex.androidsdk.service.impl;

import android.content.Context;

import com.cymevex.androidsdk.callback.QCallback;
import com.cymevex.androidsdk.model.Location;
import com.cymevex.androidsdk.service.QCrudService;
import com.cymevex.androidsdk.service.generator.LocationServiceGenerator;
import com.cymevex.androidsdk.service.generator.ServiceGenerator;

class QLocationServiceImpl extends QCrudServiceImpl<Location> implements QCrudService<Location> {
    private static QCrudService<Location> ourInstance = new QLocationServiceImpl();

    static QCrudService<Location> getInstance(Context c) {
        // Writes the static context that all CRUD services share.
        context = c;
        return ourInstance;
    }

    private QLocationServiceImpl() {
    }

    @Override
    public void updateModel(Location model, String authToken, QCallback<Location> callback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ServiceGenerator<Location> getServiceGenerator() {
        return LocationServiceGenerator.getInstance();
    }

    @Override
    public void createModel(Location model, String authToken, QCallback<Location> callback) {
        // Locations can only be created through the inherited createModels batch path.
        throw new UnsupportedOperationException();
    }
}
