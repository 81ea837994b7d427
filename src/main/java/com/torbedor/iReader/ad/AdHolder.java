/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.torbedor.iReader.ad;

class AdHolder {
}
