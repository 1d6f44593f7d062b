/*
 * Stand-in for an obfuscated JSON library's parse error (org.a.a.a.b_2), handed on to
 * json-simple's ParseException.
 */
package org.a.a.a;

import org.json.simple.parser.ParseException;

public class b_2 extends ParseException {

    private static final long serialVersionUID = 1L;

    public b_2(ParseException cause) {
        super(cause.getPosition(), cause.getErrorType(), cause.getUnexpectedObject());
        initCause(cause);
    }
}
