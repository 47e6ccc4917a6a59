// Stand-in for the prompt dialog library's button: a label, a text colour and a listener.
package me.leefeng.promptlibrary;

import android.graphics.Color;

public class PromptButton {

    private final String text;
    final PromptButtonListener listener;
    int textColor = Color.BLACK;

    public PromptButton(String text, PromptButtonListener listener) {
        this.text = text;
        this.listener = listener;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public String getText() {
        return text;
    }
}
