/*
 * Serializable holder for a list entry's id, reply setting and description.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import java.io.Serializable;

public class BookListItem implements Serializable {

    public String id;
    public String replyAllowed;
    public String description;
}
