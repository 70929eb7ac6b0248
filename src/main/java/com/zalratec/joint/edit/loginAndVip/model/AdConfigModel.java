/*
 * Holds only the code field of an ad-config reply.
 */
package com.zalratec.joint.edit.loginAndVip.model;

public class AdConfigModel {
    public int code;
}
