/*
 * Central table of server endpoints used by the login, payment, init and reporting classes. Each
 * post method decodes a fixed path, appends it to the base from buildUrl and sends the caller's
 * map through HttpClientHelper; no reply is parsed here. getWebUrl is the only method that returns
 * a URL instead of sending a request, and PayLauncher uses it for browser payment.
 */
package com.game.tos.sdk;

import com.game.tos.CryptoUtil;
import com.game.tos.ElnoRex;

import java.util.HashMap;

public class SdkApi {

    /**
     * Rebuilt on every call, so a changed base property takes effect the next time a page is
     * opened.
     */
    public static String getWebUrl() {
        return buildUrl(CryptoUtil.decryptString("o/drrer/qeesvrreroedr"));
    }

    /**
     * Every endpoint below is this shared base plus its own path. Changing the base moves all
     * calls at once: the system property "sdk.base.url" replaces it, e.g. with a local server.
     */
    private static String buildUrl(String path) {
        // Base and path are joined with no separator added, so any slash must already be in the
        // base or the path; the default base is decoded again on each call.
        return System.getProperty("sdk.base.url", CryptoUtil.decryptString("thpt:s//poneu.jpyoagemc.mov/1")) + path;
    }

    /**
     * Every request goes through HttpClientHelper.post. The listener gets either requestFail with
     * an IOException or requestSuccess with the raw body, which callers parse themselves.
     */
    public static void postInit(HashMap<String, String> params, ElnoRex.IHttpListener listener) {
        HttpClientHelper.post(buildUrl(CryptoUtil.decryptString("u/es/rniti")), params, listener);
    }

    public static void postSendCode(HashMap<String, String> param, ElnoRex.IHttpListener listener) {
        HttpClientHelper.post(buildUrl(CryptoUtil.decryptString("u/es/resdnoced")), param, listener);
    }

    public static void postLogin(HashMap<String, String> param, ElnoRex.IHttpListener listener) {
        HttpClientHelper.post(buildUrl(CryptoUtil.decryptString("u/es/rolign")), param, listener);
    }

    public static void postBind(HashMap<String, String> param, ElnoRex.IHttpListener listener) {
        HttpClientHelper.post(buildUrl(CryptoUtil.decryptString("u/es/ribdn")), param, listener);
    }

    public static void postConfirmCode(HashMap<String, String> param, ElnoRex.IHttpListener listener) {
        HttpClientHelper.post(buildUrl(CryptoUtil.decryptString("u/es/rocfnricmdoe")), param, listener);
    }

    public static void postChangePassword(HashMap<String, String> param, ElnoRex.IHttpListener listener) {
        HttpClientHelper.post(buildUrl(CryptoUtil.decryptString("u/es/rompfdw")), param, listener);
    }

    public static void postTokenLogin(HashMap<String, String> param, ElnoRex.IHttpListener listener) {
        HttpClientHelper.post(buildUrl(CryptoUtil.decryptString("u/es/ruqcilkgoni")), param, listener);
    }

    public static void postCreateOrder(HashMap<String, String> param, ElnoRex.IHttpListener listener) {
        HttpClientHelper.post(buildUrl(CryptoUtil.decryptString("o/drrer/geroedr")), param, listener);
    }

    public static void postResetPassword(HashMap<String, String> param, ElnoRex.IHttpListener listener) {
        HttpClientHelper.post(buildUrl(CryptoUtil.decryptString("u/es/reresptdw")), param, listener);
    }

    public static void postVerifyPurchase(HashMap<String, String> param, ElnoRex.IHttpListener listener) {
        HttpClientHelper.post(buildUrl(CryptoUtil.decryptString("o/drrec/noifmrroedr")), param, listener);
    }

    public static void postRegister(HashMap<String, String> param, ElnoRex.IHttpListener listener) {
        HttpClientHelper.post(buildUrl(CryptoUtil.decryptString("u/es/rerg")), param, listener);
    }

    public static void postReportRole(HashMap<String, String> param, ElnoRex.IHttpListener listener) {
        HttpClientHelper.post(buildUrl(CryptoUtil.decryptString("u/es/rxedttaa")), param, listener);
    }
}
