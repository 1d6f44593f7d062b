/*
 * Stand-in for the Apperian SSO SDK's session info (com.apperian.ssosdk.c.c_2), named by the
 * project's d.b_2 callbacks. The SSO service is not rebuilt, so none is ever made.
 */
package com.apperian.ssosdk.c;

public class c_2 {
}
