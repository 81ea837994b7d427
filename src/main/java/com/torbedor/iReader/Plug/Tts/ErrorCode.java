package com.torbedor.iReader.Plug.Tts;

/** Why a read-aloud player stopped with an error; shown by name. */
public enum ErrorCode {
    Unknown
}
