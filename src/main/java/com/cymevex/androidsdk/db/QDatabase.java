/*
 * Holds the database name and version and starts DBFlow; init must run before
 * FlowManager.getDatabase calls such as QGetSaveCallback's.
 */
package com.cymevex.androidsdk.db;

import android.content.Context;

import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;

public class QDatabase
{
    public static final String NAME = "QHeart_DB";

    public static final int VERSION = 1;

    public static void init(Context context)
    {
        FlowManager.init(new FlowConfig.Builder(context).build());
    }
}
