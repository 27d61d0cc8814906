/*
 * Carries the result of a server-side order request: the payment method, goods id, order id, price
 * and unit, plus an error code and message. It has only the implicit no-argument constructor, so
 * every field starts as null, 0 or 0.0f and is filled through setters.
 */
package com.game.tos.model;

/**
 * 服务器下单，返回的订单信息类
 */
@SuppressWarnings("unused")
public class ServerOrder {
    private String czmethod;//支付方式
    private int errorCode;
    private String errorMessage;
    private String goodsId;
    private String orderId;
    /**
     * Float price, paired with unit; it is 0.0f until setPrice is called.
     */
    private float price;
    private String unit;


    public String getCzmethod() {
        return czmethod;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getOrderId() {
        return orderId;
    }

    public float getPrice() {
        return price;
    }

    public String getUnit() {
        return unit;
    }

    public void setCzmethod(String czmethod) {
        this.czmethod = czmethod;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
