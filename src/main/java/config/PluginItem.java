package config;

/** One plug-in that a slide of the remote config offers: its name, version and where it is got. */
public class PluginItem {
    public String id;
    public String name;
    public String showName;
    public String version;
    public String applyVersion;
    public String url;
    public String iconUrl;
    public String crc;
    /** 1 hides the plug-in from the list. */
    public int hide;
}
