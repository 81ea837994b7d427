/*
 * Plain holder pairing a LocalFileItem with a public selected flag.
 */
package app.book.local;

import app.book.LocalFileItem;

public class FileSelection {
    public boolean selected;
    public LocalFileItem item;
}
