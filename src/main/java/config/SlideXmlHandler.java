/*
 * Builds slide rows for a SlideConfigParser from SAX events. A resources element sets the parser's
 * version and banner fields and the app-wide horizontal line position. SlideLine, Slide and Plugin
 * start tags create the current row, slide or plugin, and their end tags attach each object to its
 * parent, so a plugin joins the current slide and a slide joins the current row. state keeps bit
 * 1, 2 or 4 set while the matching element is open.
 */
package config;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.StringUtil;

import java.io.IOException;
import java.io.StringReader;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class SlideXmlHandler extends DefaultHandler {

    /**
     * Its lines list must exist before parsing; parse creates it.
     */
    final SlideConfigParser parser;

    /**
     * Objects under construction; each stays set after its end tag until a later element replaces
     * or clears it.
     */
    private SlideLine currentLine;
    private Slide currentSlide;
    private PluginItem currentPlugin;
    private int state;

    SlideXmlHandler(SlideConfigParser parser) {
        this.parser = parser;
    }

    @Override
    public void startDocument() throws SAXException {
    }

    // 不加载外部实体
    @Override
    public InputSource resolveEntity(String publicId, String systemId) throws IOException, SAXException {
        // Returning an empty source makes any external entity expand to nothing.
        return new InputSource(new StringReader(""));
    }

    @Override
    public void startElement(String uri, String name, String qName, Attributes attributes)
            throws SAXException {
        super.startElement(uri, name, qName, attributes);
        if (name.compareTo("resources") == 0) {//资源
            // Attributes are read only when the element has any; each absent one writes null.
            if (attributes.getLength() > 0) {
                this.parser.apkVersion = attributes.getValue("apkVersion");
                this.parser.banner = attributes.getValue("banner");
                this.parser.bannerUrl = attributes.getValue("bannerUrl");
                APP.mSlideHorLinePosition = attributes.getValue("horLinePosition");
            }
        } else if (name.compareTo("SlideLine") == 0) {//道
            // A new row resets state and clears the current slide and plugin.
            state = 0;
            this.state |= 1;
            this.currentLine = new SlideLine();
            this.currentSlide = null;
            this.currentPlugin = null;
        } else if (name.compareTo("Slide") == 0) {//式
            this.state |= 2;
            // Attributes are passed in constructor order: name, icon name, icon URL, URL,
            // introduction, id, bar type.
            this.currentSlide = new Slide(attributes.getValue("SlideName"),
                    attributes.getValue("SlideIconName"),
                    attributes.getValue("SlideIconUrl"),
                    attributes.getValue("SlideURL"),
                    attributes.getValue("SlideIntroduce"),
                    attributes.getValue("id"),
                    attributes.getValue("SlidebarType"));

        } else if (name.compareTo("Plugin") == 0) {//器
            this.state |= 4;
            String hide = attributes.getValue("hide");

            this.currentPlugin = new PluginItem();
            this.currentPlugin.version = attributes.getValue("pluginVersion");
            this.currentPlugin.url = attributes.getValue("pluginURL");
            // The plugin URL gets extra query parameters from URL.appendURLParam; one written for
            // the default host (the bundled config) is moved to the configured base.
            this.currentPlugin.url = URL
                    .appendURLParam(URL.toConversion(this.currentPlugin.url));
            this.currentPlugin.showName = attributes.getValue("pluginShowName");
            this.currentPlugin.name = attributes.getValue("pluginName");
            this.currentPlugin.crc = attributes.getValue("pluginCRC");
            this.currentPlugin.iconUrl = attributes.getValue("iconURL");
            this.currentPlugin.applyVersion = attributes
                    .getValue("applyVersion");
            // A blank hide gives 0; non-numeric text throws, which ends the parse and makes parse
            // return false.
            this.currentPlugin.hide = !StringUtil.isBlank(hide) ? Integer
                    .parseInt(hide) : 0;
            this.currentPlugin.id = attributes.getValue("id");
            // The enclosing slide is marked active as soon as a plugin start tag is seen;
            // findActiveSlide relies on this flag.
            this.currentSlide.pluginFlag = Slide.STATE_ACTIVE;
        }
    }

    @Override
    public void endElement(String uri, String name, String qName) throws SAXException {
        super.endElement(uri, name, qName);
        if (name.compareTo("SlideLine") == 0) {
            this.state &= ~1;
            // Rows are added at their end tags, so they keep document order; a row without slides
            // is still added, with slides left null.
            this.parser.lines.add(this.currentLine);
        } else if (name.compareTo("Slide") == 0) {
            this.state &= ~2;
            // A Slide outside any SlideLine is dropped only before the first row opens; after that
            // it joins the last row.
            if (this.currentLine != null) {
                this.currentLine.addSlide(this.currentSlide);
            }
        } else if (name.compareTo("Plugin") == 0) {
            this.state &= ~4;
            // A plugin attaches to the last slide built, and is dropped only when a new row has
            // cleared the current slide.
            if (this.currentSlide != null) {
                this.currentSlide.addPlugin(this.currentPlugin);
            }
        }
    }

}
