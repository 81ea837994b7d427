/*
 * Holds one static flag recording whether a global dialog is showing.
 */
package com.torbedor.iReader.plugin;

import com.torbedor.iReader.reject.VersionCode;

@VersionCode(750)
public class GlobalFieldRely {
    
    @VersionCode(750)
    public static boolean isShowingGlobalDialog = false;
}
