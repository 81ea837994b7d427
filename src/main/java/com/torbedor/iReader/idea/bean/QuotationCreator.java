/*
 * Parcelable creator that rebuilds a Quotation through its Parcel constructor and allocates
 * Quotation arrays of the requested size for typed unparcelling.
 */
package com.torbedor.iReader.idea.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class QuotationCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return createQuotation(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newQuotationArray(size);
    }

    public Quotation createQuotation(Parcel source) {
        return new Quotation(source);
    }

    public Quotation[] newQuotationArray(int size) {
        return new Quotation[size];
    }
}
