package com.vellelor.iReader.ui.activity.SelectBook;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads R.raw.internal_books and adds the value of each BookId element (its first attribute) to
 * the activity's bookIds.
 */
class InternalBooksHandler extends DefaultHandler {
    final SelectBookActivity activity;

    InternalBooksHandler(SelectBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, name, attributes);
        String tag = localName == null || localName.length() == 0 ? name : localName;
        if ("BookId".equals(tag) && attributes.getLength() > 0) {
            try {
                activity.bookIds.add(Integer.parseInt(attributes.getValue(0).trim()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }
}
