/*
 * Declares no fields or methods, so instances carry no state.
 */
package com.torbedor.iReader.fileDownload.UI;

class EmptyHolder
{
}
