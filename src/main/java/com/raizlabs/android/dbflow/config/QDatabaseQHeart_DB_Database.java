/*
 * Registers nine model classes with a DBFlow database definition and fixes that database's
 * settings. The constructor maps each class to this definition in the shared holder, then records
 * it in the model list, the table-name map and the adapter map that the base class keeps; the
 * overridden getters supply the name, version and flags DBFlow reads when it opens the database.
 */
package com.raizlabs.android.dbflow.config;

import com.cymevex.androidsdk.db.QDatabase;
import com.cymevex.androidsdk.model.Challenge;
import com.cymevex.androidsdk.model.ChallengeTemplate;
import com.cymevex.androidsdk.model.ChallengeTemplate_Adapter;
import com.cymevex.androidsdk.model.Challenge_Adapter;
import com.cymevex.androidsdk.model.ExportReport;
import com.cymevex.androidsdk.model.ExportReport_Adapter;
import com.cymevex.androidsdk.model.Location;
import com.cymevex.androidsdk.model.Location_Adapter;
import com.cymevex.androidsdk.model.Medication;
import com.cymevex.androidsdk.model.Medication_Adapter;
import com.cymevex.androidsdk.model.QTagTemplate;
import com.cymevex.androidsdk.model.QTagTemplate_Adapter;
import com.cymevex.androidsdk.model.User;
import com.cymevex.androidsdk.model.UserTagTemplate;
import com.cymevex.androidsdk.model.UserTagTemplate_Adapter;
import com.cymevex.androidsdk.model.User_Adapter;
import com.cymevex.androidsdk.model.Vital;
import com.cymevex.androidsdk.model.Vital_Adapter;

/**
 * This is generated code. Please do not modify
 */
public final class QDatabaseQHeart_DB_Database extends DatabaseDefinition  {

    /**
     * All nine classes are mapped to this definition in the holder first, so by the time each
     * adapter is constructed with the holder and this definition, every table of the database is
     * already registered there.
     */
    public QDatabaseQHeart_DB_Database(DatabaseHolder holder) {
        holder.putDatabaseForTable(QTagTemplate.class, this);
        holder.putDatabaseForTable(ExportReport.class, this);
        holder.putDatabaseForTable(Vital.class, this);
        holder.putDatabaseForTable(Challenge.class, this);
        holder.putDatabaseForTable(UserTagTemplate.class, this);
        holder.putDatabaseForTable(Medication.class, this);
        holder.putDatabaseForTable(ChallengeTemplate.class, this);
        holder.putDatabaseForTable(User.class, this);
        holder.putDatabaseForTable(Location.class, this);
        // Each table is keyed by its class's simple name, so "Vital" looks up Vital.class, and its
        // adapter is stored under the class itself.
        models.add(QTagTemplate.class);
        modelTableNames.put("QTagTemplate", QTagTemplate.class);
        modelAdapters.put(QTagTemplate.class, new QTagTemplate_Adapter(holder, this));

        models.add(ExportReport.class);
        modelTableNames.put("ExportReport", ExportReport.class);
        modelAdapters.put(ExportReport.class, new ExportReport_Adapter(holder, this));

        models.add(Vital.class);
        modelTableNames.put("Vital", Vital.class);
        modelAdapters.put(Vital.class, new Vital_Adapter(holder, this));

        models.add(Challenge.class);
        modelTableNames.put("Challenge", Challenge.class);
        modelAdapters.put(Challenge.class, new Challenge_Adapter(holder, this));

        models.add(UserTagTemplate.class);
        modelTableNames.put("UserTagTemplate", UserTagTemplate.class);
        modelAdapters.put(UserTagTemplate.class, new UserTagTemplate_Adapter(holder, this));

        models.add(Medication.class);
        modelTableNames.put("Medication", Medication.class);
        modelAdapters.put(Medication.class, new Medication_Adapter(holder, this));

        models.add(ChallengeTemplate.class);
        modelTableNames.put("ChallengeTemplate", ChallengeTemplate.class);
        modelAdapters.put(ChallengeTemplate.class, new ChallengeTemplate_Adapter(holder, this));

        models.add(User.class);
        modelTableNames.put("User", User.class);
        modelAdapters.put(User.class, new User_Adapter(holder, this));

        models.add(Location.class);
        modelTableNames.put("Location", Location.class);
        modelAdapters.put(Location.class, new Location_Adapter(holder, this));

    }
    
    @Override
    public final Class getAssociatedDatabaseClassFile() {
        // Links this definition back to the QDatabase class whose constants supply the name and
        // version below.
        return QDatabase.class;
    }
    
    @Override
    public final boolean isForeignKeysSupported() {
        // Foreign key enforcement stays off for this database.
        return false;
    }
    
    @Override
    public final boolean isInMemory() {
        // Stored on disk rather than in memory, so the data outlives the process.
        return false;
    }
    
    @Override
    public final boolean backupEnabled() {
        // Backup and consistency checks are both disabled here and in the next override.
        return false;
    }
    
    @Override
    public final boolean areConsistencyChecksEnabled() {
        return false;
    }
    
    @Override
    public final int getDatabaseVersion() {
        // Read from QDatabase, so that constant is the one place the schema version changes.
        return QDatabase.VERSION;
    }
    
    @Override
    public final String getDatabaseName() {
        // The file name also comes from QDatabase, which keeps the name and the version in one
        // class.
        return QDatabase.NAME;
    }
}
