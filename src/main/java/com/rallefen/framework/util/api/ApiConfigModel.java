/*
 * Plain mutable holder for one API configuration set: an id, an API URL and a log URL, a tracking
 * id, an integer status_ok_value, and boolean switches for appending the version name to the API
 * URL, debug logging, email logging, error logging and development mode. It has no logic of its
 * own. Each field is read and written only through its matching getter and setter. The accessors
 * keep the underscored field names, for example getApi_url for api_url and isIs_developing for
 * is_developing, so a rename must touch both.
 */
package com.rallefen.framework.util.api;

/**
 * 一套接口配置的值
 */
public class ApiConfigModel {

    /**
     * Values that were never set stay at Java defaults: null for the strings, 0 for
     * status_ok_value and false for every switch.
     */
    private String id;
    private String api_url;
    private String log_url;
    private String google_tracking_Id;
    private int status_ok_value;
    private boolean api_url_add_version_name;
    private boolean debug_log_is_enable;
    private boolean email_log_enable;
    private boolean error_log_enable;
    private boolean is_developing;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getApi_url() {
        return api_url;
    }

    public void setApi_url(String api_url) {
        this.api_url = api_url;
    }

    public String getLog_url() {
        return log_url;
    }

    public void setLog_url(String log_url) {
        this.log_url = log_url;
    }

    public String getGoogle_tracking_Id() {
        return google_tracking_Id;
    }

    public void setGoogle_tracking_Id(String google_tracking_Id) {
        this.google_tracking_Id = google_tracking_Id;
    }

    public int getStatus_ok_value() {
        return status_ok_value;
    }

    public void setStatus_ok_value(int status_ok_value) {
        this.status_ok_value = status_ok_value;
    }

    public boolean isApi_url_add_version_name() {
        return api_url_add_version_name;
    }

    public void setApi_url_add_version_name(boolean api_url_add_version_name) {
        this.api_url_add_version_name = api_url_add_version_name;
    }

    public boolean isDebug_log_is_enable() {
        return debug_log_is_enable;
    }

    public void setDebug_log_is_enable(boolean debug_log_is_enable) {
        this.debug_log_is_enable = debug_log_is_enable;
    }

    public boolean isEmail_log_enable() {
        return email_log_enable;
    }

    public void setEmail_log_enable(boolean email_log_enable) {
        this.email_log_enable = email_log_enable;
    }

    public boolean isError_log_enable() {
        return error_log_enable;
    }

    public void setError_log_enable(boolean error_log_enable) {
        this.error_log_enable = error_log_enable;
    }

    public boolean isIs_developing() {
        return is_developing;
    }

    public void setIs_developing(boolean is_developing) {
        this.is_developing = is_developing;
    }
}
