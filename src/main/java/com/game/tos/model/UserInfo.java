/*
 * Holds the account data returned for a user: identifiers, login name, email, tokens, a signature,
 * status flags, and an error code and message. CodeSender and LoginHelper parse server responses
 * into it and branch on getErrorCode, where zero means success. Beyond the plain accessors, it
 * derives two values from status. getBindStatus turns status into a bind code, and getShowName
 * picks the display name from that code.
 */
package com.game.tos.model;

/**
 * 用户信息类 通常由登录注册信息返回
 */
@SuppressWarnings("unused")
public class UserInfo {
    private String email;
    private int errorCode;
    private String errorMessage;
    private int formalBind;
    private String loginName;
    private String resetPwdToken;
    private String sign;
    private int status;
    private String token;
    private String tokenExpire;
    private int tpOpen = 0;
    private String userId;


    /**
     * Maps status to a bind code: 2 becomes 3, and every other value, including 0 and negatives,
     * becomes 0. For example, status 2 gives 3 and status 1 gives 0.
     */
    public int getBindStatus() {
        return status == 2 ? 3 : 0;
    }

    public String getEmail() {
        return email;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getFormalBind() {
        return formalBind;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getResetPwdToken() {
        return resetPwdToken;
    }

    /**
     * Because getBindStatus only yields 0 or 3, the result is loginName for any status other than
     * 2, and email when status is 2. Either one can be null if that field was never set.
     */
    public String getShowName() {
        int bindStatus = getBindStatus();
        if (bindStatus == 0) {
            return loginName;
        }
        if (bindStatus != 1) {
            if (bindStatus == 2) return "";
            if (bindStatus == 3) return email;
        }
        return "";

    }

    public String getSign() {
        return sign;
    }

    public int getStatus() {
        return status;
    }

    public String getToken() {
        return token;
    }

    public String getTokenExpire() {
        return tokenExpire;
    }

    public int getTpOpen() {
        return tpOpen;
    }

    public String getUserId() {
        return userId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setFormalBind(int formalBind) {
        this.formalBind = formalBind;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setResetPwdToken(String resetPwdToken) {
        this.resetPwdToken = resetPwdToken;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTokenExpire(String tokenExpire) {
        this.tokenExpire = tokenExpire;
    }

    public void setTpOpen(int tpOpen) {
        this.tpOpen = tpOpen;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
