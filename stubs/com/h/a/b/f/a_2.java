/*
 * Stand-in for the WeChat SDK's obfuscated pay request (com.h.a.b.f.a_2): the fields the pay
 * screen fills (c app id, d partner id, e prepay id, f nonce, g timestamp, h package, i sign).
 * The WeChat service is not rebuilt.
 */
package com.h.a.b.f;

public class a_2 {

    public String c;
    public String d;
    public String e;
    public String f;
    public String g;
    public String h;
    public String i;
}
