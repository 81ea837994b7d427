/*
 * SAX handler that turns the preset-book XML into BookConfigEntry objects inside its owner's
 * fields. A resources element sets the owner's version, a Book element starts a new entry, and the
 * child elements that follow fill that entry. When a Book element closes, the entry is appended to
 * the owner's books, and its id is also added to flaggedBookIds when its flag is "1".
 */
package app.bookshelf.sync;

import com.torbedor.iReader.tools.StringUtil;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import app.book.BookConfigEntry;

class InternalBooksHandler extends DefaultHandler {
    final InternalBookManager owner;
    private BookConfigEntry currentBook;

    InternalBooksHandler(InternalBookManager owner) {
        this.owner = owner;
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
    }

    @Override
    public void startPrefixMapping(String prefix, String uri) throws SAXException {
        super.startPrefixMapping(prefix, uri);
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes)
            throws SAXException {
        super.startElement(uri, localName, name, attributes);
        // Every element's value is its first attribute; an element without attributes gives null
        // here, and parseInt on null throws, which aborts the parse.
        String value = attributes.getValue(0);
        if (localName.equals("resources")) {
            owner.internalBooksVersion = Integer.parseInt(value);
        } else if (localName.equals("Book")) {
            currentBook = new BookConfigEntry();
            currentBook.fileName = value;
            // The flag is read by position, so it must be the second attribute of Book.
            if (attributes.getLength() >= 2) {
                currentBook.internalFlag = attributes.getValue(1);
            }

            // resType is read by name; when it is absent, the entry keeps its default.
            String resType = attributes.getValue("resType");
            if (!StringUtil.isEmpty(resType))
                currentBook.resType = Integer.parseInt(resType);
        } else if (localName.equals("BookDisplay")) {
            // Child elements assume a Book has already started; before the first one, currentBook
            // is null.
            currentBook.shelfHide = Integer.parseInt(value);
        } else if (localName.equals("BookId")) {
            currentBook.bookId = value;
        } else if (localName.equals("BookResPath")) {
            currentBook.resPath = value;
        } else if (localName.equals("BookInstenalCoverName")) {
            currentBook.coverAssetName = value;
        } else if (localName.equals("ResourceId")) {
            currentBook.resourceId = Integer.parseInt(value);
        } else if (localName.equals("ResourceName")) {
            currentBook.resourceName = value;
        }
    }

    @Override
    public void endElement(String uri, String localName, String name) throws SAXException {
        super.endElement(uri, localName, name);
        if (localName.equals("Book")) {
            // The same object stays in currentBook until the next Book element replaces it.
            owner.books.add(currentBook);
            if ("1".equals(currentBook.internalFlag)) {
                // 打标记书籍
                owner.flaggedBookIds.add(currentBook.bookId);
            }
        }
    }
}
