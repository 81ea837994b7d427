package com.torbedor.iReader.online.ui;

public class ActivityFee extends ActivityOnlineBase {
}
