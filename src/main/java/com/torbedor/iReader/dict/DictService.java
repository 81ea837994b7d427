package com.torbedor.iReader.dict;

/**
 * A dictionary: looks words up, reads them out and builds links to online dictionaries.
 */
public interface DictService {
    void initDict(String primaryPath, boolean preferOffline);

    String generateIcibaSearchUrl(String word);

    String generateBaikeSearchUrl(String word);

    void translateWord(String word, TranslateWordListener translateWordListener);

    void pronounceWord(String word);
}
