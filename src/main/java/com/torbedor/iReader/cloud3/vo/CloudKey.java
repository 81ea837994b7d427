package com.torbedor.iReader.cloud3.vo;

/**
 * A server sync id split into its book id and key parts (see CloudUtil.parseCloudKey).
 */
public class CloudKey {

    public String bookId;
    public int keyType;
    public String key;
    public String subKey;
}
