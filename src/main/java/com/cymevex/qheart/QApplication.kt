package com.cymevex.qheart

import android.app.Application

import com.cymevex.androidsdk.db.QDatabase

class QApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        // Application.onCreate runs before any activity, so this property is set first. A value
        // already set (a run or a test pointing the app at another server) is kept.
        if (System.getProperty("api.base.url") == null) {
            System.setProperty("api.base.url", "https://api.vendor.example")
        }
        QDatabase.init(applicationContext)
    }
}
