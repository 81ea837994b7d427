package com.torbedor.iReader.dict;

/**
 * Receives the result of a word lookup.
 */
public interface TranslateWordListener {
    void TranslateOk(DictParaphrasisInfo info);

    void TranslateError();
}
