/*
 * Mutable holder of three strings, all null until set. They match the goods_key, comment and
 * callback_id fields that HttpRequest.doRequestOrder sends.
 */
package com.mg.usercentersdk.platform.model;

/**
 * The goods of the payment under way, as pay() was given them.
 */
public class PaymentGoodsInfo {
    private String digitalGoodsKey;
    private String comment;
    private String callbackId;

    public String getDigitalGoodsKey() {
        return digitalGoodsKey;
    }

    public void setDigitalGoodsKey(String digitalGoodsKey) {
        this.digitalGoodsKey = digitalGoodsKey;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }
}
