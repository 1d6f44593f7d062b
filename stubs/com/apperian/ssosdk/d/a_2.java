/*
 * Stand-in for the Apperian SSO SDK's app-store callback (com.apperian.ssosdk.d.a_2): the answers
 * to app list, app detail and comment requests. The SSO service is not rebuilt, so nothing calls it.
 */
package com.apperian.ssosdk.d;

import com.apperian.ssosdk.c.b_2;

import java.util.ArrayList;
import java.util.HashMap;

public interface a_2 {

    void appDataCallback(HashMap<String, ArrayList<b_2>> data);

    void appDataDetailCallback(com.apperian.ssosdk.c.a_2 appDetail);

    void appCommentCallback(HashMap<String, String> data);
}
