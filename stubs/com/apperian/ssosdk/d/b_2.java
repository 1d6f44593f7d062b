/*
 * Stand-in for the Apperian SSO SDK's SSO data callback (com.apperian.ssosdk.d.b_2): receives the
 * shared key as JSON text. The SSO service is not rebuilt, so nothing calls it.
 */
package com.apperian.ssosdk.d;

public interface b_2 {

    void ssoDataCallbackToString(String json, String jsonName);
}
