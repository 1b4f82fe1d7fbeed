/*
 * Holds an order answer, read-only and filled by HttpRequest.parse by field name.
 */
package com.drametor.gamesdk.common.bean;

/**
 * An order at the server: its id, its pay page and whether it is paid (status 1).
 */
public class PayOrderResult {
    private String orderId;
    private String payUrl;
    private int status;

    public String getOrderId() {
        return orderId;
    }

    public String getPayUrl() {
        return payUrl;
    }

    /**
     * Any status but 1 counts as unpaid, including an answer with no status key, which leaves it
     * at 0.
     */
    public boolean isPaid() {
        return status == 1;
    }
}
