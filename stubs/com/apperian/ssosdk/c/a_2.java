/*
 * Stand-in for the Apperian SSO SDK's app detail record (com.apperian.ssosdk.c.a_2), as passed to
 * d.a_2.appDataDetailCallback. {@code a()} is the detail value the rating screen checks (null
 * when unknown). The SSO service is not rebuilt, so nothing fills it.
 */
package com.apperian.ssosdk.c;

public class a_2 {

    private String value;

    public String a() {
        return value;
    }
}
