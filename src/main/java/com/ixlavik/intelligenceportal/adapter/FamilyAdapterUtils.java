/*
 * Empty final class with no members, so it offers nothing to call.
 */
package com.ixlavik.intelligenceportal.adapter;

public final class FamilyAdapterUtils {
}
