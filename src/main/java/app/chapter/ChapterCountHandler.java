/*
 * SAX handler that pulls two numbers from a chapter list document: the text of totalRecord and the
 * text of vs. startElement sets a state flag for the element and endElement clears it. characters
 * parses text only while the state exactly equals one of the two flag values.
 */
package app.chapter;

import android.text.TextUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public class ChapterCountHandler extends DefaultHandler2 {
    /**
     * Read by BookUpdateManager after parsing; stays 0 when the element is absent.
     */
    int totalRecord;
    int vsCount;
    private int parseState;

    @Override
    public void characters(char ch[], int start, int length) throws SAXException {
        super.characters(ch, start, length);
        // If the text arrives in several characters calls, only the last piece is kept; an empty
        // string gives 0.
        if (parseState == 0x120)// totalRecord
        {
            String number = new String(ch, start, length);
            totalRecord = TextUtils.isEmpty(number) ? 0 : Integer.parseInt(number);
        } else if (parseState == 0x100) {// vs
            vsCount = Integer.parseInt(new String(ch, start, length));
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if (localName.compareTo("totalRecord") == 0) {
            parseState |= 0x120;
        } else if (localName.compareTo("vs") == 0) {
            parseState |= 0x100;
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        if (localName.compareTo("totalRecord") == 0) {
            parseState &= ~0x120;
        } else if (localName.compareTo("vs") == 0) {
            parseState &= ~0x100;
        }
    }
}
