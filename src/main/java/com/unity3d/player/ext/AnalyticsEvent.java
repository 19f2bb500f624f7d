/*
 * One event for AnalyticsClient: the event token the tracker knows it by and, for a payment, the
 * order id and the revenue with its currency.
 */
package com.unity3d.player.ext;

public class AnalyticsEvent {
    final String token;
    String orderId;
    double revenue;
    String currency;

    public AnalyticsEvent(String token) {
        this.token = token;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }
}
