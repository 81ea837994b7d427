/*
 * Launches WPS Office on a local file through an explicit ACTION_VIEW intent. The setters only
 * record values in fields. openFile reads them all at once and packs them into extras, so settings
 * must be made before openFile and they persist across later calls on the same instance. From
 * Android N the file is shared as a FileProvider content URI with read permission; before that it
 * is shared as a file URI.
 */
package com.torbedor.iReader.office;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.File;

public class WpsOfficeLauncher implements OfficeOptions {

    private int openMode = 0;
    private boolean sendSaveBroad = false;
    private boolean sendCloseBroad = false;
    private String thirdPackage = "";
    private boolean clearBuffer = false;
    private boolean clearTrace = false;
    private boolean clearFile = false;
    private float readProgress = 0.0f;
    private boolean autoJump = false;
    private String savePath = "";
    /**
     * A scale factor, not a percentage; 1.0 until setReadZoom changes it.
     */
    private float readZoom = 1.0f;
    private int readOffsetX = 0;
    private int readOffsetY = 0;
    /**
     * Records the last path passed to openFile.
     */
    private String filePath = "";
    private final Context context;

    public WpsOfficeLauncher(Context context) {
        this.context = context;
    }

    @Override
    public void setOpenMode(int mode) {
        openMode = mode;
    }

    @Override
    public void setSendSaveBroad(boolean send) {
        sendSaveBroad = send;
    }

    @Override
    public void setSendCloseBroad(boolean send) {
        sendCloseBroad = send;
    }

    @Override
    public void setThirdPackage(String aPackage) {
        thirdPackage = aPackage;
    }

    @Override
    public void setClearBuffer(boolean clear) {
        clearBuffer = clear;
    }

    @Override
    public void setClearTrace(boolean clear) {
        this.clearTrace = clear;
    }

    @Override
    public void setClearFile(boolean clear) {
        this.clearFile = clear;
    }

    @Override
    public void setReadProgress(float progress) {
        readProgress = progress;
    }

    @Override
    public void setAutoJump(boolean jump) {
        autoJump = jump;
    }

    @Override
    public void setSavePath(String path) {
        savePath = path;
    }

    @Override
    public void setReadZoom(int zoom) {
        // Converts a percentage to a factor: 150 becomes 1.5, so precision is limited to
        // hundredths.
        readZoom = zoom / 100f;
    }

    @Override
    public void setReadOffsetX(int offsetX) {
        readOffsetX = offsetX;
    }

    @Override
    public void setReadOffsetY(int offsetY) {
        readOffsetY = offsetY;
    }

    @Override
    public boolean openFile(String path) {
        boolean result = false;
        filePath = path;
        File file = new File(filePath);
        // A missing file returns false without starting anything.
        if (file != null && file.exists()) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("OpenMode", toOpenModeName(openMode));
            bundle.putBoolean("SendSaveBroad", sendSaveBroad);
            bundle.putBoolean("SendCloseBroad", sendCloseBroad);
            bundle.putString("ThirdPackage", thirdPackage);
            bundle.putBoolean("ClearBuffer", clearBuffer);
            bundle.putBoolean("ClearTrace", clearTrace);
            bundle.putBoolean("ClearFile", clearFile);
            bundle.putBoolean("AutoJump", autoJump);
            bundle.putFloat("ViewProgress", readProgress);
            bundle.putFloat("ViewScale", readZoom);
            bundle.putInt("ViewScrollX", readOffsetX);
            bundle.putInt("ViewScrollY", readOffsetY);
            // SavePath is added only when one is set; a null or empty path leaves it out.
            if (!TextUtils.isEmpty(savePath)) {
                bundle.putString("SavePath", savePath);
            }

            // NEW_TASK lets startActivity work when the context is not an activity, such as the
            // application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            // WPS Office entry activity
            intent.setClassName("cn.wps.moffice_eng", "cn.wps.moffice.documentmanager.PreStartActivity2");

            // From Android N a file URI in an intent throws FileUriExposedException, so a content
            // URI with granted read permission is used instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    // The authority must match a provider declared by this app; getUriForFile
                    // throws IllegalArgumentException for a file outside the provider's configured
                    // paths, and false is returned.
                    Uri uriForFile = FileProvider.getUriForFile(context, "com.example.reader.provider", file);
                    intent.setData(uriForFile);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    return result;
                }
            } else {
                intent.setData(Uri.fromFile(file));
            }
            intent.putExtras(bundle);
            try {
                // True means the activity was started, not that the document opened; if WPS is not
                // installed, ActivityNotFoundException leaves the result false.
                context.startActivity(intent);
                result = true;
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Maps 1, 2 and 3 to ReadOnly, ReadMode and SaveOnly; 0 and any other value give Normal.
     */
    private String toOpenModeName(int mode) {
        String result = "Normal";
        switch (mode) {
            case 1:
                result = "ReadOnly";
                break;
            case 2:
                result = "ReadMode";
                break;
            case 3:
                result = "SaveOnly";
                break;
            default:
                break;
        }
        return result;
    }
}
