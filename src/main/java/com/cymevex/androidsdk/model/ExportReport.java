/*
 * Holds one export request: a string id, a day count, word and range filter strings and a report
 * type. It also carries the user and timestamp fields that ExportReport_Adapter reads through
 * inherited getters such as getUserId and getTakenDate. The adapter fills it through these setters
 * when loading a row and reads the getters when binding an insert.
 */
package com.cymevex.androidsdk.model;

public class ExportReport extends CoreModel {

    private static final long serialVersionUID = 4156949747677916638L;

    private String id;

    private Integer numDays;

    private String filterWords;

    private String filterRanges;

    private String reportType;

    /**
     * Overrides the inherited id accessors with this class's own field, which ExportReport_Adapter
     * uses as the table's sole primary key.
     */
    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "ExportReport{" +
                "id=" + getId() + '\'' +
                "userId=" + getUserId() + '\'' +
                "numDays=" + numDays +
                "', filterWords='" + filterWords + '\'' +
                ", filterRanges='" + filterRanges + '\'' +
                ", reportType='" + reportType + '\'' +
                '}';
    }

    public Integer getNumDays() {
        return numDays;
    }

    public void setNumDays(Integer numDays) {
        this.numDays = numDays;
    }

    public String getFilterWords() {
        return filterWords;
    }

    public void setFilterWords(String filterWords) {
        this.filterWords = filterWords;
    }

    public String getFilterRanges() {
        return filterRanges;
    }

    public void setFilterRanges(String filterRanges) {
        this.filterRanges = filterRanges;
    }

    public String getReportType() {
        return reportType;
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }
}
