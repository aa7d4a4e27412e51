/*
 * A plain holder for an order result: total price, status, type, bill number, description and key
 * id. All are strings, set and read back unchanged.
 */
package com.selvino.igentuan.model;

public class OrderResult {

    /**
     * Text, not a number, so parse it before doing arithmetic; compared as strings, "100.00" comes
     * before "9.00".
     */
    private String order_total_price;

    public void setOrder_total_price(String order_total_price) {
        this.order_total_price = order_total_price;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPay_bill_num(String pay_bill_num) {
        this.pay_bill_num = pay_bill_num;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setKey_id(String key_id) {
        this.key_id = key_id;
    }

    public String getOrder_total_price() {
        return order_total_price;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public String getPay_bill_num() {
        return pay_bill_num;
    }

    public String getDesc() {
        return desc;
    }

    public String getKey_id() {
        return key_id;
    }

    /**
     * Declared after the accessors. Java fields are visible across the whole class wherever they
     * appear, so the earlier methods still compile against them.
     */
    private String status;
    private String type;
    private String pay_bill_num;
    private String desc;
    private String key_id;
}
