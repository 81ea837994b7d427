package com.torbedor.iReader.Plug.Service;

/** The document-feature service: a feature string of a text, read by DocFeatureBook. */
public interface IPlugDFService {
    int getVer();

    String getFeatureStr(String text);

    boolean getDocDirction();

    int getDocStrLen();
}
