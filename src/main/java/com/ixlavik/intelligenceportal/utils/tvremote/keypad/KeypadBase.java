/*
 * An empty final class with no fields or methods, so it holds no state.
 */
package com.ixlavik.intelligenceportal.utils.tvremote.keypad;

public final class KeypadBase
{
}
