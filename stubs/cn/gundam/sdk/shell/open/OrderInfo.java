package cn.gundam.sdk.shell.open;

/**
 * Stand-in for the UC game SDK: the order that a pay event reports.
 */
public class OrderInfo {
    private String orderId;
    private String orderAmount;
    private int payWay;
    private String payWayName = "";

    public OrderInfo(String orderId, String orderAmount) {
        this.orderId = orderId;
        this.orderAmount = orderAmount;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public int getPayWay() {
        return payWay;
    }

    public String getPayWayName() {
        return payWayName;
    }
}
