/*
 * Stand-in for the Pachira voice SDK's recognised alternatives (com.pachira.a.g): {@code a()} is
 * their number and {@code a(k)} the k-th one, whose {@code a()} is its text. The voice service
 * is not rebuilt, so none is ever made.
 */
package com.pachira.a;

import java.util.ArrayList;
import java.util.List;

public class g {

    /** One recognised alternative. */
    public static final class Alternative {

        private final String text;

        Alternative(String text) {
            this.text = text;
        }

        public String a() {
            return text;
        }
    }

    private final List<Alternative> alternatives = new ArrayList<Alternative>();

    g() {
    }

    public int a() {
        return alternatives.size();
    }

    public Alternative a(int index) {
        return alternatives.get(index);
    }
}
