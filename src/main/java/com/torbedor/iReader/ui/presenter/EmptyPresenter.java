/*
 * Declares a package-private class with no fields, methods or behavior.
 */
package com.torbedor.iReader.ui.presenter;

class EmptyPresenter {
}
