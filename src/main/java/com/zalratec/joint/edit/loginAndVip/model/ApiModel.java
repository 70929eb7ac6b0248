/*
 * A server reply that carries a status code, a message and a User.
 */
package com.zalratec.joint.edit.loginAndVip.model;

public class ApiModel {
    public int code;
    public String msg;
    public User obj;
}
