package com.torbedor.iReader.idea.bean;

/**
 * A row of an idea or note list; the UI type picks the row's layout.
 */
public interface IdeaItem {
    int getUIType();
}
