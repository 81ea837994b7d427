package com.torbedor.aac.player;

/**
 * Why the AAC player or one of its data sources failed.
 */
public enum EnumError {
    FILE_NOT_FOUND,
    DATA_BAD,
    WAIT_NET_DATA,
    READ_AT_CANCEL,
    NET_CONNECT_FAIL,
    NET_INTERRUPTION,
    DRM_INVALID,
    PLAYER_INIT_FAIL
}
