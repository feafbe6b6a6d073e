/*
 * Holds one utility service's consumption chart data as plain fields filled through setters. It
 * carries either the smart meter chart's HTML page, with its data series, chart and meter details
 * as strings, or a list of monthly consumption entries for services without a meter. No field is
 * checked or converted, and each getter returns exactly what was set, or null until then.
 */
package com.my.city.app.utilitybilling.model;

import java.util.List;

/** Consumption chart of a utility service: the smart meter (TSM) chart page and its data, or monthly amounts without one. */
public class UBTSMInfo {

    private String tsmHtml;
    private String appKey;
    private String appSecret;
    private String clientId;
    private String dataSeries;
    private String chartInfo;
    private String smartMeterInfo;
    /**
     * The list is stored by reference, so later changes to the caller's list show through the
     * getter.
     */
    private List<UBNonTSMConsumptionData> ubNonTSMConsumptionDataList;

    public String getTsmHtml() {
        return tsmHtml;
    }

    public void setTsmHtml(String tsmHtml) {
        this.tsmHtml = tsmHtml;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getDataSeries() {
        return dataSeries;
    }

    public void setDataSeries(String dataSeries) {
        this.dataSeries = dataSeries;
    }

    public String getChartInfo() {
        return chartInfo;
    }

    public void setChartInfo(String chartInfo) {
        this.chartInfo = chartInfo;
    }

    public String getSmartMeterInfo() {
        return smartMeterInfo;
    }

    public void setSmartMeterInfo(String smartMeterInfo) {
        this.smartMeterInfo = smartMeterInfo;
    }

    public List<UBNonTSMConsumptionData> getUbNonTSMConsumptionDataList() {
        return ubNonTSMConsumptionDataList;
    }

    public void setUbNonTSMConsumptionDataList(List<UBNonTSMConsumptionData> ubNonTSMConsumptionDataList) {
        this.ubNonTSMConsumptionDataList = ubNonTSMConsumptionDataList;
    }
}
