/*
 * Stand-in for the Pachira voice SDK's recognised alternatives (com.pachira.a.g): {@code a()} is
 * their number and {@code a(k)} the k-th one, whose {@code a()} is its text. Made by the
 * recogniser stand-in (platform.d_2) from the texts it is given.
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

    public g(List<String> texts) {
        for (String text : texts) {
            alternatives.add(new Alternative(text));
        }
    }

    public int a() {
        return alternatives.size();
    }

    public Alternative a(int index) {
        return alternatives.get(index);
    }
}
