/*
 * Carries one purchase order: the game-side identifiers and price given at construction, plus
 * orderId, purchaseCode and purchaseData. No constructor sets those three, so they are filled in
 * later through setters. The seven-argument constructor fills the price unit from a fixed value
 * returned by CryptoUtil.decryptString, while the eight-argument one takes the unit from the
 * caller. Apart from that, the two constructors assign the same fields. The no-argument
 * constructor leaves every field at its default, so the object can be populated field by field.
 */
package com.game.tos.model;

import com.game.tos.CryptoUtil;

/**
 * 订单信息类
 */
@SuppressWarnings("unused")
public class OrderInfo {
    private String cpOrderId;
    private String extData;
    private String gameGoodsId;
    /**
     * The price is held as a float, so fractional amounts are subject to binary floating-point
     * rounding; the unit that qualifies it is kept separately in goodsPriceUnit.
     */
    private float goodsPrice;
    private String goodsPriceUnit;
    private String googleGoodsId;
    /**
     * No constructor sets this; it stays null until setOrderId is called.
     */
    private String orderId;
    private String purchaseCode;
    private String purchaseData;
    private String serverId;
    private String uid;


    /**
     * Leaves every String null and goodsPrice at 0.0f, so every value must then come from the
     * setters.
     */
    public OrderInfo() {
    }

    public OrderInfo(String uid, String serverId, String cpOrderId, String gameGoodsId, String googleGoodsId, float goodsPrice, String extData) {
        this.uid = uid;
        this.serverId = serverId;
        this.cpOrderId = cpOrderId;
        this.gameGoodsId = gameGoodsId;
        this.googleGoodsId = googleGoodsId;
        this.goodsPrice = goodsPrice;
        this.extData = extData;
        // The unit is not a parameter here: it is always the result of decrypting the same fixed
        // string, so every order built this way shares one unit.
        this.goodsPriceUnit = CryptoUtil.decryptString("SUD");
    }

    /**
     * Makes the same assignments as the seven-argument constructor, except that goodsPriceUnit is
     * taken as given, so a null argument leaves the unit null.
     */
    public OrderInfo(String uid, String serverId, String cpOrderId, String gameGoodsId, String googleGoodsId, float goodsPrice, String extData, String goodsPriceUnit) {
        this.uid = uid;
        this.serverId = serverId;
        this.cpOrderId = cpOrderId;
        this.gameGoodsId = gameGoodsId;
        this.googleGoodsId = googleGoodsId;
        this.goodsPrice = goodsPrice;
        this.extData = extData;
        this.goodsPriceUnit = goodsPriceUnit;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getExtData() {
        return extData;
    }

    public String getGameGoodsId() {
        return gameGoodsId;
    }

    public float getGoodsPrice() {
        return goodsPrice;
    }

    public String getGoodsPriceUnit() {
        return goodsPriceUnit;
    }

    public String getGoogleGoodsId() {
        return googleGoodsId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseCode() {
        return purchaseCode;
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public String getServerId() {
        return serverId;
    }

    public String getUid() {
        return uid;
    }



    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }

    public void setGameGoodsId(String gameGoodsId) {
        this.gameGoodsId = gameGoodsId;
    }

    public void setGoodsPrice(float goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public void setGoodsPriceUnit(String goodsPriceUnit) {
        this.goodsPriceUnit = goodsPriceUnit;
    }

    public void setGoogleGoodsId(String googleGoodsId) {
        this.googleGoodsId = googleGoodsId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPurchaseCode(String purchaseCode) {
        this.purchaseCode = purchaseCode;
    }

    public void setPurchaseData(String purchaseData) {
        this.purchaseData = purchaseData;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
