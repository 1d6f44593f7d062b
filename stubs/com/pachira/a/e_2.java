/*
 * Stand-in for the Pachira voice SDK's recognition result (com.pachira.a.e_2): {@code a()} is the
 * status (0 = recognised) and {@code b()} the payload (a g). Made by the recogniser stand-in
 * (platform.d_2).
 */
package com.pachira.a;

public class e_2 {

    private final int status;
    private final Object payload;

    public e_2(int status, Object payload) {
        this.status = status;
        this.payload = payload;
    }

    public int a() {
        return status;
    }

    public Object b() {
        return payload;
    }
}
