/*
 * Looks up words through the dictengine.DictEngine library and builds web search URLs for them.
 * initDict sets the data, XML and voice paths under a given root and creates the engine. Until
 * then, searchEngine is null and translateWord and pronounceWord do nothing. Both send a search
 * whose result comes back later to a DictSearchCallback. A status-0 result is parsed by
 * parseParaphrasis and its helpers into a DictParaphrasisInfo for the listener. A status-1 result
 * carries Base64 voice data, which playVoiceData writes to voicePath and plays.
 */
package com.torbedor.iReader.dict;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.torbedor.iReader.app.APP;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DictSearcher implements DictService {
	private static final long engineKey = 69425876L;
	/**
	 * These defaults sit under a "searchword" folder on external storage. They hold only until
	 * initDict replaces them.
	 */
	private static final String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
	private static final String defaultXmlDir = storageRoot + File.separator + "searchword/xml";
	private static final String defaultDictDir = storageRoot + File.separator + "searchword/dict";
	private static final String defaultVoicePath = storageRoot + File.separator + "searchword/voice/viki.amr";
	private dictengine.DictEngine searchEngine;
	private String dictDir;
	private String xmlDir;
	private String voicePath;
	/**
	 * When true, translation searches pass -1 instead of 1 as the fifth search argument.
	 */
	private boolean preferOffline;

	public DictSearcher() {
		this.dictDir = defaultDictDir;
		this.xmlDir = defaultXmlDir;
		this.voicePath = defaultVoicePath;
		this.preferOffline = false;
	}

	/**
	 * The paths must be set before initEngine runs, because the engine is initialised with xmlDir
	 * and dictDir. Setup errors are swallowed there, so the caller gets no sign of failure.
	 */
	@Override
	public void initDict(String primaryPath, boolean preferOffline) {
		this.preferOffline = preferOffline;
		this.dictDir = primaryPath + File.separator + "dict";
		this.xmlDir = primaryPath + File.separator + "xml";
		this.voicePath = primaryPath + File.separator + "voice/viki.amr";
		initEngine();
	}

	/**
	 * A null word becomes an empty string and any other word is trimmed, then the result is
	 * URL-encoded. For example, " hello world " gives a URL ending in cword/hello%20world.
	 */
	@Override
	public String generateIcibaSearchUrl(String word) {
		StringBuilder sb = new StringBuilder();
		String normilazedWord = word;
		if (null == normilazedWord) {
			normilazedWord = "";
		} else {
			normilazedWord = word.trim();
		}
		sb.append("http://wap.iciba.com/cword/").append(Uri.encode(normilazedWord));
		return sb.toString();
	}

	@Override
	public String generateBaikeSearchUrl(String word) {
		final String fmt = "http://wapbaike.baidu.com/search/word?word=%s&pic=1&enc=utf8";
		return String.format(fmt, Uri.encode(null == word ? "" : word.trim()));
	}

	@Override
	public void translateWord(String word, TranslateWordListener translateWordListener) {
		queryWord(word, translateWordListener);
	}

	@Override
	public void pronounceWord(String word) {
		fetchPronunciation(word);
	}

	/**
	 * The engine is built with the application context and the fixed engineKey. An exception from
	 * construction, init or configure is swallowed.
	 */
	private void initEngine() {
		try {
			searchEngine = new dictengine.DictEngine(APP.getAppContext());
			searchEngine.init(xmlDir, dictDir, engineKey, false);
			searchEngine.configure(false);
		} catch (Exception e) {

		}
	}

	/**
	 * The callback here has no listener, so only a voice result (status 1) has any effect. A null
	 * word throws on trim inside the try and is swallowed, so nothing is searched.
	 */
	private void fetchPronunciation(String word) {
		try {
			if (null != searchEngine) {
				searchEngine.search(word.trim().toLowerCase(), 1, 0, null, -1, new DictSearchCallback(null));
			}
		} catch (Exception e) {

		}
	}

	/**
	 * If voice_data is missing, the method returns before touching any file. An existing file at
	 * voicePath is deleted; otherwise its parent folders are created.
	 */
	private void playVoiceData(JSONObject msgInfo, String voiceDataContainer) {
		String voice = null;
		File file = null;
		try {
			voice = msgInfo.getString("voice_data");
			file = new File(voicePath);
			if (file.exists())
				file.delete();
			else
				file.getParentFile().mkdirs();
		} catch (Exception e) {
			return;
		}

		// A write failure is ignored, and playback is still tried on whatever file is there.
		try {
			FileOutputStream fos = new FileOutputStream(file);
			byte[] dd = Base64.decode(voice.getBytes("ascii"), Base64.DEFAULT);

			fos.write(dd);
			fos.flush();
			fos.close();
		} catch (Exception e) {

		}

		// The completion listener releases the player after playback, and the catch releases it
		// when setup or start fails.
		MediaPlayer mp = null;
		try {
			mp = new MediaPlayer();
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer player) {
					player.release();
				}
			});

			mp.reset();
			mp.setDataSource(voicePath);
			mp.prepare();
			mp.start();
		} catch (Exception e) {
			if (null != mp)
				mp.release();
		}
	}

	/**
	 * The search runs on the trimmed, lower-cased word. A null word is swallowed as in
	 * fetchPronunciation.
	 */
	private void queryWord(String word, TranslateWordListener translateWordListener) {
		try {
			if (null != searchEngine) {
				searchEngine.search(word.trim().toLowerCase(), 0, 1, null, preferOffline ? -1 : 1, new DictSearchCallback(
						translateWordListener));
			}
		} catch (Exception e) {

		}
	}

	private class DictSearchCallback implements dictlistener.DictResultListener {
		private final TranslateWordListener listener;

		public DictSearchCallback(TranslateWordListener listener) {
			this.listener = listener;
		}

		@Override
		public void onResult(Object obj, int status) {
			// A parse failure yields null, which the listener receives as TranslateError.
			if (status == 0) {
				if (null == obj || !(obj instanceof String))
					return;
				String rs = (String) obj;
				DictParaphrasisInfo paraphrasisInfo = parseParaphrasis(rs);
				if (null != listener) {
					if (null == paraphrasisInfo) {
						listener.TranslateError();
					}else {
						listener.TranslateOk(paraphrasisInfo);
					}

				}
			} else if (1 == status) {
				if (null == obj || !(obj instanceof String))
					return;
				String voiceDataContainer = (String) obj;
				JSONObject jsonResult = null;
				try {
					jsonResult = new JSONObject(voiceDataContainer);
					// Voice is played only when the JSON status is non-zero and type is 2. A JSON
					// error is printed and ignored.
					if (jsonResult.getInt("status") != 0) {
						JSONObject msgInfo = jsonResult.getJSONObject("message").getJSONObject("baseInfo");
						if (2 == jsonResult.getInt("type")) {
							playVoiceData(msgInfo, voiceDataContainer);
						}else if (1 == jsonResult.getInt("type")) {
							
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns null for empty input or for a status other than 1; a missing status counts as 0. It
	 * also returns null when any required key is missing, since every exception ends in the catch.
	 * message is required. baseInfo, exchange and cc_mean are optional, but a present baseInfo
	 * must hold a symbols array.
	 */
	private DictParaphrasisInfo parseParaphrasis(String jsonStr) {
		if (TextUtils.isEmpty(jsonStr))
			return null;
		DictParaphrasisInfo paraphrasisInfo = new DictParaphrasisInfo();
		JSONObject jsonObj = null;

		try {
			jsonObj = new JSONObject(jsonStr);
			if (jsonObj.optInt("status", 0) != 1) {
				return null;
			}

			JSONObject msgInfo = jsonObj.getJSONObject("message");
			JSONObject baseInfo = msgInfo.optJSONObject("baseInfo");
			if (null != baseInfo) {
				JSONArray symbolsArray = baseInfo.getJSONArray("symbols");
				List<DictParaphrasisInfo.DictYbsInfo> ybsInfoList = new LinkedList<DictParaphrasisInfo.DictYbsInfo>();
				for (int i = 0; i < symbolsArray.length(); i++) {
					// DictYbsInfo is an inner class, so each instance needs an enclosing
					// DictParaphrasisInfo, and a throwaway one is made here. Entries that are not
					// JSON objects are skipped.
					DictParaphrasisInfo.DictYbsInfo ybsInfo = new DictParaphrasisInfo().new DictYbsInfo();
					JSONObject symbol = symbolsArray.optJSONObject(i);
					if (null != symbol) {
						parsePhonetic(symbol, ybsInfo);
						JSONArray cizuArray = symbol.optJSONArray("parts");
						if (null != cizuArray) {
							parseParts(cizuArray, ybsInfo);
						}
						ybsInfoList.add(ybsInfo);
					}

				}
				paraphrasisInfo.mYbsInfos = ybsInfoList.toArray(new DictParaphrasisInfo.DictYbsInfo[0]);

				JSONObject ext = baseInfo.optJSONObject("exchange");
				if (null != ext) {
					parseExchange(ext, paraphrasisInfo);
				}
			}

			JSONObject cc = msgInfo.optJSONObject("cc_mean");
			if (null != cc) {
				parseCcMean(cc, paraphrasisInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return paraphrasisInfo;
	}

	/**
	 * type is read with getInt, so a cc_mean without it makes the whole parse return null. The
	 * other fields fall back to an empty string.
	 */
	private void parseCcMean(JSONObject jsonObj, DictParaphrasisInfo searchResult) throws JSONException {
		DictParaphrasisInfo.CCMeanInfo ccMeanInfo = new DictParaphrasisInfo().new CCMeanInfo();
		ccMeanInfo.mType = jsonObj.getInt("type");
		ccMeanInfo.mRadical = jsonObj.optString("radical");
		ccMeanInfo.mCompose = jsonObj.optString("compose");
		ccMeanInfo.mStrokes = jsonObj.optString("strokes");
		ccMeanInfo.mWord = jsonObj.optString("word");
		ccMeanInfo.mWubi = jsonObj.optString("wubi");
		ccMeanInfo.mStructure = jsonObj.optString("structure");

		JSONArray spells = jsonObj.optJSONArray("spells");
		if (null != spells) {
			ccMeanInfo.mSpells = parseSpells(spells);
		}

		searchResult.mCCInfo = ccMeanInfo;
	}

	/**
	 * Each element must be a JSON object, or getJSONObject throws. mMeans and mWords stay null
	 * when their array is missing or empty.
	 */
	private DictParaphrasisInfo.CCSpell[] parseSpells(JSONArray jsonArray) throws JSONException {
		List<DictParaphrasisInfo.CCSpell> spells = new LinkedList<DictParaphrasisInfo.CCSpell>();
		for (int i = 0; i < jsonArray.length(); i++) {
			DictParaphrasisInfo.CCSpell spell = new DictParaphrasisInfo().new CCSpell();
			JSONObject obj = jsonArray.getJSONObject(i);
			spell.mSpell = obj.optString("spell");
			spell.mPhrase = obj.optString("phrase");
			JSONArray jsonSubArray = null;
			jsonSubArray = obj.optJSONArray("means");
			if (null != jsonSubArray && jsonSubArray.length() > 0) {
				spell.mMeans = new String[jsonSubArray.length()];
				for (int j = 0; j < jsonSubArray.length(); j++)
					spell.mMeans[j] = jsonSubArray.getString(j);
			}
			spell.mAntonym = obj.optString("antonym");
			spell.mSynonym = obj.optString("synonym");
			jsonSubArray = obj.optJSONArray("words");
			if (null != jsonSubArray && jsonSubArray.length() > 0) {
				spell.mWords = new String[jsonSubArray.length()];
				for (int j = 0; j < jsonSubArray.length(); j++)
					spell.mWords[j] = jsonSubArray.getString(j);
			}
			spell.mSentences = obj.optString("sentences");
			spell.mUsage = obj.optString("usage");

			spells.add(spell);
		}
		return spells.toArray(new DictParaphrasisInfo.CCSpell[0]);
	}

	private void parsePhonetic(JSONObject jsonObj, DictParaphrasisInfo.DictYbsInfo searchResult) {

		searchResult.mKkFy = jsonObj.optString("ph_am");
		searchResult.mDjFy = jsonObj.optString("ph_en");
		searchResult.mCoFy = jsonObj.optString("word_symbol");

	}

	/**
	 * mJxs stays null only when means is absent. An empty means array gives an empty array here,
	 * unlike parseSpells.
	 */
	private void parseParts(JSONArray cizuParts, DictParaphrasisInfo.DictYbsInfo searchResult) throws JSONException {
		List<DictParaphrasisInfo.DictCxsInfo> cis = new LinkedList<DictParaphrasisInfo.DictCxsInfo>();
		for (int index = 0; index < cizuParts.length(); index++) {
			DictParaphrasisInfo.DictCxsInfo cxInfo = new DictParaphrasisInfo().new DictCxsInfo();
			JSONObject json_cx = cizuParts.getJSONObject(index);
			cxInfo.mCx = json_cx.optString("part");
			JSONArray means = json_cx.optJSONArray("means");
			if (null != means) {
				List<String> meansList = new LinkedList<String>();
				for (int j = 0; j < means.length(); j++) {
					meansList.add(means.getString(j));
				}
				cxInfo.mJxs = meansList.toArray(new String[0]);
			}
			cis.add(cxInfo);
		}
		searchResult.mCxsInfo = cis.toArray(new DictParaphrasisInfo.DictCxsInfo[0]);
	}

	private void parseExchange(JSONObject exchange, DictParaphrasisInfo result) throws JSONException {
		result.mBxInfo = new DictParaphrasisInfo().new DictBxInfo();
		result.mBxInfo.mPast = joinArray(exchange, "word_past");
		result.mBxInfo.mIng = joinArray(exchange, "word_ing");

		result.mBxInfo.mDone = joinArray(exchange, "word_done");
		result.mBxInfo.mThird = joinArray(exchange, "word_third");

		result.mBxInfo.mPl = joinArray(exchange, "word_pl");
		result.mBxInfo.mEr = joinArray(exchange, "word_er");
		result.mBxInfo.mEst = joinArray(exchange, "word_est");
	}

	/**
	 * Items are separated by "; " with no trailing separator, so ["a", "b", "c"] gives "a; b; c".
	 * A missing or empty array gives "".
	 */
	private String joinArray(JSONObject jobj, String key) throws JSONException {
		JSONArray array = jobj.optJSONArray(key);
		if (null != array && array.length() > 0) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < array.length() - 1; i++) {
				sb.append(array.get(i)).append("; ");
			}
			sb.append(array.get(array.length() - 1));
			return sb.toString();
		} else {
			return "";
		}
	}

}
