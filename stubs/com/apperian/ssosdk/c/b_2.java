/*
 * Stand-in for the Apperian SSO SDK's app list entry (com.apperian.ssosdk.c.b_2), named by
 * d.a_2.appDataCallback. The SSO service is not rebuilt, so none is ever made.
 */
package com.apperian.ssosdk.c;

public class b_2 {
}
