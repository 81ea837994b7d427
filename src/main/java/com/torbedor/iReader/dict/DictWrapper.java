/*
 * A static entry point that forwards every call to one DictSearcher created when the class loads,
 * so all callers share its engine and paths. onlyLoadIcibaFromSdcard is passed on as
 * preferOffline.
 */
package com.torbedor.iReader.dict;

public class DictWrapper {
	private static DictService engine = new DictSearcher();

	public static void initDict(String primaryPath, boolean onlyLoadIcibaFromSdcard) {
		engine.initDict(primaryPath, onlyLoadIcibaFromSdcard);
	}

	public static String generateIcibaSearchUrl(String word) {
		return engine.generateIcibaSearchUrl(word);
	}

	public static String generateBaikeSearchUrl(String word) {
		return engine.generateBaikeSearchUrl(word);
	}

	public static void pronounceWord(String word) {
		engine.pronounceWord(word);
	}

	public static void translateWord(String word, TranslateWordListener translateWordListener) {
		engine.translateWord(word, translateWordListener);
	}
}
