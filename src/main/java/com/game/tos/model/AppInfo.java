/*
 * Holds app-wide configuration values as plain mutable fields with getters and setters and no
 * validation. Any field that is never set keeps its Java default (0 or null), except tpOpen, which
 * is explicitly initialised to 0. An error code and message sit beside the settings, so one
 * instance can carry both a configuration result and an error status.
 */
package com.game.tos.model;

/**
 * App配置参数类
 */
@SuppressWarnings("unused")
public class AppInfo {
    private int assativeOpen;
    private int[] czmethods;
    private int enableMultiGuestAccount;
    /**
     * errorCode and errorMessage are not tied to the other fields in any way, so a caller has to
     * check the code itself before trusting the settings.
     */
    private int errorCode;
    private String errorMessage;
    private String facebookAppId;
    private String language;
    private int storeStatus;
    private String supportMail;
    /**
     * Starts at 0 until setTpOpen is called; UserInfo has a field with the same name and the same
     * default.
     */
    private int tpOpen = 0;
    private String website;


    public int getAssativeOpen() {
        return assativeOpen;
    }

    public int getEnableMultiGuestAccount() {
        return enableMultiGuestAccount;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getFacebookAppId() {
        return facebookAppId;
    }

    /**
     * Returns the stored array itself rather than a copy, and it is null until setCzmethods is
     * called, so callers must check it before iterating.
     */
    public int[] getCzmethods() {
        return czmethods;
    }

    public String getLanguage() {
        return language;
    }

    public int getStoreStatus() {
        return storeStatus;
    }

    public String getSupportMail() {
        return supportMail;
    }

    public int getTpOpen() {
        return tpOpen;
    }

    public String getWebsite() {
        return website;
    }

    public void setAssativeOpen(int assativeOpen) {
        this.assativeOpen = assativeOpen;
    }

    /**
     * Stores the caller's array reference without copying, so later edits to that array change
     * what getCzmethods returns.
     */
    public void setCzmethods(int[] czmethods) {
        this.czmethods = czmethods;
    }

    public void setEnableMultiGuestAccount(int enableMultiGuestAccount) {
        this.enableMultiGuestAccount = enableMultiGuestAccount;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setFacebookAppId(String facebookAppId) {
        this.facebookAppId = facebookAppId;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setStoreStatus(int storeStatus) {
        this.storeStatus = storeStatus;
    }

    public void setSupportMail(String supportMail) {
        this.supportMail = supportMail;
    }

    public void setTpOpen(int tpOpen) {
        this.tpOpen = tpOpen;
    }

    public void setWebsite(String website) {
        this.website = website;
    }
}
