/*
 * A policy reply whose obj holds the privacy text in privContent.
 */
package com.zalratec.joint.edit.loginAndVip.model;

public class PolicyModel {
    public int code;
    public Policy obj;

    public static class Policy {
        public String privContent;
    }
}
