/*
 * A plain record of how one book is opened, stored through OpenModeManager.
 */
package com.torbedor.iReader.cartoon;

public class CartoonOpenType {
    public String bookId;
    public int direction;
    public int openType;
    public int orientation;
    public int scale;
}
