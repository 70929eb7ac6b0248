package com.zalratec.joint.edit.loginAndVip.model;

/**
 * Posted when the user logs in, out or changes, so that screens showing the user refresh.
 */
public class UserEvent {
}
