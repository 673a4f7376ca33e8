/*
 * Maps a model class to its singleton service, so callers get CRUD, user and auth services without
 * touching the package-private implementations. getCrudInstance tests the class against each
 * supported model type in turn with isAssignableFrom, so a subclass of a listed model also
 * matches, and hands the context to the chosen service's getInstance, which stores it.
 */
package com.cymevex.androidsdk.service.impl;

import android.content.Context;

import com.cymevex.androidsdk.model.Challenge;
import com.cymevex.androidsdk.model.ChallengeTemplate;
import com.cymevex.androidsdk.model.CoreModel;
import com.cymevex.androidsdk.model.DebugLog;
import com.cymevex.androidsdk.model.ExportReport;
import com.cymevex.androidsdk.model.Location;
import com.cymevex.androidsdk.model.Medication;
import com.cymevex.androidsdk.model.QTagTemplate;
import com.cymevex.androidsdk.model.UserTagTemplate;
import com.cymevex.androidsdk.model.Vital;
import com.cymevex.androidsdk.service.QAuthService;
import com.cymevex.androidsdk.service.QCrudService;
import com.cymevex.androidsdk.service.QUserService;

public class QServiceFactory {

    /**
     * The first matching branch wins, so order only matters if a class extends more than one
     * listed type. For example Vital.class passes the Vital test and yields QVitalServiceImpl; a
     * class matching none gives null, which callers must check. The casts are unchecked and rest
     * on each branch pairing a type with its own service.
     */
    public static <T extends CoreModel> QCrudService<T> getCrudInstance(Class<T> clazz, Context context){
        if (Location.class.isAssignableFrom(clazz)) {
            return (QCrudService<T>) QLocationServiceImpl.getInstance(context);
        }else if (Vital.class.isAssignableFrom(clazz)) {
            return (QCrudService<T>) QVitalServiceImpl.getInstance(context);
        }else if(Medication.class.isAssignableFrom(clazz)) {
        return (QCrudService<T>) QMedicationServiceImpl.getInstance(context);
        }else if(ExportReport.class.isAssignableFrom(clazz)) {
            return (QCrudService<T>) QExportReportServiceImpl.getInstance(context);
        }else if(DebugLog.class.isAssignableFrom(clazz)) {
            return (QCrudService<T>) QDebugLogServiceImpl.getInstance(context);
        }else if(UserTagTemplate.class.isAssignableFrom(clazz)) {
            return (QCrudService<T>) QUserTagTemplateServiceImpl.getInstance(context);
        }else if(QTagTemplate.class.isAssignableFrom(clazz)) {
            return (QCrudService<T>) QQTagTemplateServiceImpl.getInstance(context);
        }else if(ChallengeTemplate.class.isAssignableFrom(clazz)) {
            return (QCrudService<T>) QChallengeTemplateServiceImpl.getInstance(context);
        }else if(Challenge.class.isAssignableFrom(clazz)) {
            return (QCrudService<T>) QChallengeServiceImpl.getInstance(context);
        }
        return null;
    }

    public  static QUserService getUserService(Context context){
        return QUserServiceImpl.getInstance(context);
    }

    public static QAuthService getAuthService(Context context) {
        return QAuthServiceImpl.getInstance(context);
    }

}
