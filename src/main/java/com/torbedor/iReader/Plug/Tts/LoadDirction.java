package com.torbedor.iReader.Plug.Tts;

/**
 * Which text the player asks for: what follows the last sentence, what precedes the first, or what
 * follows the reading position. The book core is handed the ordinal.
 */
public enum LoadDirction {
    next, pre, next_here
}
