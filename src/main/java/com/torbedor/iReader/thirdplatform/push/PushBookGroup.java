package com.torbedor.iReader.thirdplatform.push;

import java.util.ArrayList;

/**
 * The books of one push message: type says what to do with them (3 update, 4 download), autoFlag
 * whether to download them on any network (1) or on Wi-Fi only (0).
 */
public class PushBookGroup {
    public int type;
    public int autoFlag;
    public ArrayList<PushBook> books;
}
