/*
 * Idea list item that carries only a text string and reports UI type 6.
 */
package com.torbedor.iReader.idea.bean;

public class HeaderIdea implements IdeaItem {
    private String text;

    @Override
    public int getUIType() {
        return 6;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
