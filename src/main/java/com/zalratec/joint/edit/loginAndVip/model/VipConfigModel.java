/*
 * A status code together with the list of VIP goods.
 */
package com.zalratec.joint.edit.loginAndVip.model;

import java.util.List;

public class VipConfigModel {
    public int code;
    public List<VipGoodsModel> obj;
}
