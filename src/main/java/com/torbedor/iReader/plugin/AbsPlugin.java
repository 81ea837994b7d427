package com.torbedor.iReader.plugin;

import android.text.TextUtils;

/**
 * 使用工厂模式获取实例
 * 各插件继承此类，以分别实现不同形式的插件安装和升级
 */
public abstract class AbsPlugin {
    /**
     * 路径信息
     */
    protected String pathInfo = "";
    /**
     * 插件名字
     */
    protected String pluginName;
    // 不检查版本号
    public static final double NO_CHECK_VERSION = 0.0;

    /**
     * pluginName may be null; getType and getPathInfo both guard against that with null-safe
     * checks.
     */
    public AbsPlugin(String pluginName) {
        this.pluginName = pluginName;
    }

    protected abstract boolean checkSupport();

    public abstract String getPluginName();

    public abstract double getCurrVersion();

    public abstract boolean uninstall();

    /**
     * Installs the downloaded plug-in; a kind that has no install step answers false.
     */
    public boolean install() {
        return false;
    }

    /**
     * 检查插件是否已安装
     *
     * @param version 插件版本
     * @param load    是否从本地存储加载
     * @return true 已安装
     */
    public abstract boolean isInstall(double version, boolean load);

    /**
     * 检查是否有更新
     *
     * @param version 本地存储的版本
     * @return true 有更新
     */
    public abstract boolean hasUpdate(double version);

    /**
     * Caches the result, but only a non-empty value; an empty lookup result is fetched again on
     * every call.
     */
    public String getPathInfo() {
        if (!TextUtils.isEmpty(pathInfo)) {
            return pathInfo;
        } else {
            pathInfo = PluginUtil.getPathInfo(pluginName);
            return pathInfo;
        }
    }

    /**
     * Exact names are checked before the "pluginweb" prefix, so "pluginwebdiff_pdf" yields 1, not
     * 5. Unknown or null names yield -1.
     */
    public int getType() {
        int type = -1;
        if ("pluginwebdiff_pdf".equals(pluginName)) {
            type = 1;
        } else if ("plugin_tts".equals(pluginName)) {
            type = 2;
        } else if ("plugin_dict2".equals(pluginName)) {
            type = 3;
        } else if ("plugin_office".equals(pluginName)) {
            type = 4;
        } else if(!TextUtils.isEmpty(pluginName) && pluginName.startsWith("pluginweb")) {
            type = 5;
        }
        return type;
    }
}
