/*
 * Stand-in for an obfuscated JSON library's parser (org.a.a.a.a_2), handed on to json-simple's
 * JSONParser. {@code a(text)} parses JSON text; objects come back as org.a.a.c_2 and arrays as
 * org.a.a.a_2, at every depth, and strings, numbers (Long or Double), booleans and null as such.
 */
package org.a.a.a;

import org.json.simple.parser.ContainerFactory;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import java.util.List;
import java.util.Map;

public class a_2 {

    private static final ContainerFactory CONTAINERS = new ContainerFactory() {
        @Override
        public Map createObjectContainer() {
            return new org.a.a.c_2();
        }

        @Override
        public List creatArrayContainer() {
            return new org.a.a.a_2();
        }
    };

    private final JSONParser parser = new JSONParser();

    public Object a(String text) throws b_2 {
        try {
            return parser.parse(text, CONTAINERS);
        } catch (ParseException e) {
            throw new b_2(e);
        }
    }
}
