/*
 * One VIP product: its name, current price and original price.
 */
package com.zalratec.joint.edit.loginAndVip.model;

public class VipGoodsModel {
    public String productName;
    /** Whole yuan. */
    public String productPrice;
    public String productOriginalPrice;
}
