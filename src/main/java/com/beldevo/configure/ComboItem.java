/*
 * A value and the text shown for it; text starts empty, not null.
 */
package com.beldevo.configure;

/**
 * One choice of a configuration combo box: its value and shown text.
 */
public class ComboItem {
    public int value;
    public String text = "";
}
