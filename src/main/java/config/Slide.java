/*
 * Describes one slide within a row of the slide config: display fields, a target URL and an
 * optional plugin list. pluginFlag records whether a plugin element was seen, and hasPlugin reads
 * that flag rather than the list.
 */
package config;

import java.io.Serializable;
import java.util.ArrayList;

public class Slide implements Serializable{
	public static final int STATE_INACTIVE = 0 ;
	public static final int STATE_ACTIVE = 1; 
	
	public String slideId ;
	public String name;
	public String iconName;
	public String iconUrl;
	/**
	 * Null until addPlugin first runs; the accessors treat null as empty.
	 */
	public ArrayList<PluginItem> plugins;
	
	public String url;
	public String introduce;
	public String barType;
	public int pluginFlag ;

	public Slide(String name, String iconName, String iconUrl) {
		this.slideId = "";
		this.name = name;
		this.iconName = iconName;
		this.iconUrl = iconUrl;
	}

	public Slide(String name, String iconName, String iconUrl, String url,
			String introduce, String id, String barType ) {
		this(name, iconName, iconUrl);
		this.url = url;
		this.introduce = introduce;
		this.slideId = id;
		this.barType = barType;
	}
	
	public boolean isPluginListEmpty () {
		return this.plugins == null || this.plugins.isEmpty() ;
	}
	
	public void addPlugin (PluginItem item) {
		if (this.plugins == null) {
			this.plugins = new ArrayList<PluginItem>();
		}
		this.plugins.add(item);
	}
	
	public int getPluginCount() {
		
		return this.plugins == null ? 0 : this.plugins.size() ;
	}
	public boolean hasPlugin() {
		return pluginFlag == STATE_ACTIVE ;
	}
	
	public PluginItem getPlugin (int pos) {
		// Negative or out-of-range positions, or an empty list, give null instead of throwing.
		return isPluginListEmpty() || pos < 0 || pos >= getPluginCount() ? null : this.plugins.get(pos) ;
	}

}
