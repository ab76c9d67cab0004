/*
 * Carries a login-state string tag; LOGIN_IN and LOGIN_OUT are the two predefined tag values.
 */
package com.zaltetro.ycx.model.otto;

/**
 * 不用了
 */
@Deprecated
public class LoginSucceedEvent {
    public static String LOGIN_IN = "loginIn";
    public static String LOGIN_OUT = "loginOut";
    private final String event;

    public LoginSucceedEvent(String event) {
        this.event = event;
    }
}
