/*
 * Stand-in for an obfuscated HTML library's document/element set (org.b.b.e_2), handed on to
 * jsoup: {@code a(name)} finds the elements with that CSS class, {@code a()} gives their combined
 * text.
 */
package org.b.b;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import java.util.LinkedHashSet;
import java.util.Set;

public final class e_2 {

    private final Elements elements;

    public e_2(Element root) {
        this.elements = new Elements(root);
    }

    private e_2(Elements elements) {
        this.elements = elements;
    }

    /** The elements, under these ones (themselves included), that have the given class. */
    public e_2 a(String className) {
        Set<Element> found = new LinkedHashSet<Element>();
        for (Element element : elements) {
            found.addAll(element.getElementsByClass(className));
        }
        return new e_2(new Elements(found));
    }

    /** The combined, normalised text of these elements ("" when there are none). */
    public String a() {
        return elements.text();
    }
}
