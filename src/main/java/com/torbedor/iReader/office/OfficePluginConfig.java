package com.torbedor.iReader.office;

/**
 * The office app that documents are handed to.
 */
public class OfficePluginConfig {
    private static final String PACKAGE_NAME = "cn.wps.moffice_eng";

    public static String getPackageName() {
        return PACKAGE_NAME;
    }
}
