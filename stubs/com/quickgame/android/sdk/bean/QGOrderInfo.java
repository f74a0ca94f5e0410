/* Stand-in for the QuickGame SDK's order bean: the order's values, shown in the log. */
package com.quickgame.android.sdk.bean;

public class QGOrderInfo {
    private String orderSubject;
    private String productOrderId;
    private String extrasParams;
    private String goodsId;
    private double amount;

    public void setOrderSubject(String orderSubject) {
        this.orderSubject = orderSubject;
    }

    public void setProductOrderId(String productOrderId) {
        this.productOrderId = productOrderId;
    }

    public void setExtrasParams(String extrasParams) {
        this.extrasParams = extrasParams;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    @Override
    public String toString() {
        return "order{subject=" + orderSubject + ", orderId=" + productOrderId + ", extras=" + extrasParams
                + ", goodsId=" + goodsId + ", amount=" + amount + "}";
    }
}
