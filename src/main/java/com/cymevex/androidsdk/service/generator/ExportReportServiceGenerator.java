/*
 * Asks the server to create an export report. generateServiceForCreate posts one ExportReport to
 * /user/{userId}/exportReport, with the user id taken from the report and the token sent as
 * access_token, and every other operation returns null. The instance and its Retrofit proxy come
 * from the shared ServiceConstants.retrofit and are created when the class loads.
 */
package com.cymevex.androidsdk.service.generator;

import com.cymevex.androidsdk.model.ExportReport;
import com.cymevex.androidsdk.service.ServiceConstants;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Service Generator for @{@link ExportReport} API calls
 */

public class ExportReportServiceGenerator implements ServiceGenerator<ExportReport> {
    private static ExportReportServiceGenerator ourInstance = new ExportReportServiceGenerator();

    private static RetrofitExportReportService service = ServiceConstants.retrofit.create(RetrofitExportReportService.class);

    public static ExportReportServiceGenerator getInstance() {
        return ourInstance;
    }

    private ExportReportServiceGenerator() {
    }

    @Override
    public Call<ExportReport> generateServiceForCreate(ExportReport object, String authToken){
       // The report is both the body and the source of the path's user id, so its user id must be
       // set, because Retrofit rejects a null path value.
       return service.createExportReport(object, object.getUserId(), authToken);
    }

    @Override
    public Call<List<ExportReport>> generateServiceForCreateMany(List<ExportReport> objects, String authToken) {
        // Batch create, get, delete and put return null, so a caller must check the result before
        // executing it.
        return null;
    }

    @Override
    public Call<List<ExportReport>> generateServiceForGet(String userId, String authToken) {
        return null;
    }

    @Override
    public Call<ResponseBody> generateServiceForDelete(ExportReport object, String authToken) {
        return null;
    }

    @Override
    public Call<ExportReport> generateServiceForPut(ExportReport object, String authToken) {
        return null;
    }

    private interface RetrofitExportReportService {
        @POST("/user/{userId}/exportReport")
        Call<ExportReport> createExportReport(@Body ExportReport exportReport, @Path("userId") String userId,
                                              @Query("access_token") String accessToken);
    }
}
