/*
 * Parses slide config XML with a SAX parser and holds what SlideXmlHandler writes into its package
 * fields: the rows of slides, the banner values and the declared apkVersion. parse resets the
 * rows, runs the handler and reports whether the result is usable; callers then read the rows and
 * banner URL from the same instance.
 */
package config;

import com.torbedor.iReader.app.Device;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * Holds the results that SlideXmlHandler fills in during parse.
 */
public class SlideConfigParser implements Serializable {

	private static final long serialVersionUID = 7835803744671770999l;
	
	ArrayList<SlideLine> lines;
	String banner;
	String bannerUrl;
	String apkVersion;
	
	private static final int FLAG_SLIDE = 0x02, FLAG_LINE = 0x01, FLAG_PLUGIN = 0x04;

	private static final String TAG_SLIDE_LINE = "SlideLine";
	private static final String TAG_SLIDE = "Slide";
	private static final String TAG_PLUGIN = "Plugin";
	private static final String TAG_RESOURCES = "resources";
	private static final String ATTR_SLIDE_NAME = "SlideName";
	private static final String ATTR_SLIDE_ICON_NAME = "SlideIconName";
	private static final String ATTR_SLIDE_ICON_URL = "SlideIconUrl";
	private static final String ATTR_SLIDE_INTRODUCE = "SlideIntroduce";
	private static final String ATTR_SLIDEBAR_TYPE = "SlidebarType";
	private static final String ATTR_SLIDE_URL = "SlideURL";
	private static final String ATTR_ID = "id";
	private static final String ATTR_BANNER = "banner";
	private static final String ATTR_BANNER_URL = "bannerUrl";
	private static final String ATTR_HOR_LINE_POSITION = "horLinePosition";
	private static final String ATTR_APK_VERSION = "apkVersion";
	
	public SlideConfigParser() {
		// Banner fields start empty, but a resources element with attributes overwrites them, with
		// null for any attribute it lacks.
		this.bannerUrl = "";
		this.banner = "";
	}

	public ArrayList<SlideLine> getLines() {
		return this.lines;
	}

	public String getBanner() {
		return banner;
	}
	
	public String getBannerUrl() {
		return bannerUrl;
	}

	public boolean isEmpty() {
		return this.lines == null || this.lines.isEmpty() ;
	}

	public boolean parse (InputStream xmlStream, boolean isAssets) {
		
		boolean res = false;
		// The rows are reset before the null check, so even a null stream leaves an empty list
		// rather than earlier results.
		this.lines = new ArrayList<SlideLine>();
		if (xmlStream == null)
			return false;
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// SlideXmlHandler compares local names, which only a namespace-aware parser reports.
			spf.setNamespaceAware(true);
			SAXParser sp = spf.newSAXParser();
			SlideXmlHandler parserHandler = new SlideXmlHandler(this);
			sp.parse(xmlStream, parserHandler);
			//如果为assets中，必须消息不为空
			if (isAssets) {
				// For the bundled file one row is enough; server XML also needs any apkVersion it
				// declares to contain Device.APP_UPDATE_VERSION, so apkVersion 7.1,7.2 passes when
				// the app's value is 7.2.
				res = !this.lines.isEmpty() ;
			} else {
				res = ((apkVersion == null ? true : apkVersion
						.contains(Device.APP_UPDATE_VERSION))
						&& !this.lines.isEmpty());
			}
		} catch (Exception e) {
			// Any error leaves res false; rows added before the error stay in lines.
			e.printStackTrace();
		} finally {
			// The stream passed in is closed here whatever the outcome.
			if(xmlStream != null) {
				try {
					xmlStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		return res;
	}
	
}
