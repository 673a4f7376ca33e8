/*
 * Picks the singleton ServiceGenerator for a model class by testing the class against each known
 * model type in turn and returning the first match.
 */
package com.cymevex.androidsdk.service.generator;

import com.cymevex.androidsdk.model.Challenge;
import com.cymevex.androidsdk.model.CoreModel;
import com.cymevex.androidsdk.model.DebugLog;
import com.cymevex.androidsdk.model.ExportReport;
import com.cymevex.androidsdk.model.Location;
import com.cymevex.androidsdk.model.Medication;
import com.cymevex.androidsdk.model.UserTagTemplate;
import com.cymevex.androidsdk.model.Vital;

/**
 * ServiceGeneratorFactory
 * Responsible for retrieving a singleton ServiceGenerator instance for the end CoreModel
 */

public class ServiceGeneratorFactory {
    public static <T extends CoreModel> ServiceGenerator<T> getGeneratorForClass(Class<T> clazz) {
        // isAssignableFrom also accepts subclasses, and the first branch that matches wins. For
        // example, a subclass of Medication gets the Medication generator.
        if (Vital.class.isAssignableFrom(clazz)) {
            // The cast through the raw type lets a concrete generator be returned as
            // ServiceGenerator<T>. The cast is unchecked, so a wrong pairing would only show up
            // later as a ClassCastException.
            return (ServiceGenerator<T>) (ServiceGenerator) VitalServiceGenerator.getInstance();
        } else if (Location.class.isAssignableFrom(clazz)) {
            return (ServiceGenerator<T>) (ServiceGenerator) LocationServiceGenerator.getInstance();
        } else if (Medication.class.isAssignableFrom(clazz)) {
            return (ServiceGenerator<T>) (ServiceGenerator) MedicationServiceGenerator.getInstance();
        } else if (DebugLog.class.isAssignableFrom(clazz)) {
            return (ServiceGenerator<T>) (ServiceGenerator) DebugLogServiceGenerator.getInstance();
        } else if (ExportReport.class.isAssignableFrom(clazz)) {
            return (ServiceGenerator<T>) (ServiceGenerator) ExportReportServiceGenerator.getInstance();
        } else if (Challenge.class.isAssignableFrom(clazz)) {
            return (ServiceGenerator<T>) (ServiceGenerator) ChallengeServiceGenerator.getInstance();
        } else if (UserTagTemplate.class.isAssignableFrom(clazz)) {
            return (ServiceGenerator<T>) (ServiceGenerator) UserTagServiceGenerator.getInstance();
        }
        // Any class not matched above gets null, so callers must check the result before use.
        return null;
    }
}
