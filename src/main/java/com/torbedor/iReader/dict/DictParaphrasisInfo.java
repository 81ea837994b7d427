package com.torbedor.iReader.dict;

/**
 * What the dictionary knows of a word: phonetics and meanings by part of speech, inflections, and
 * for a Chinese character its radical, strokes, readings and meanings.
 */
public class DictParaphrasisInfo {
    public DictYbsInfo[] mYbsInfos;
    public DictBxInfo mBxInfo;
    public CCMeanInfo mCCInfo;

    /** Phonetics (American, British, other) and the meanings under them. */
    public class DictYbsInfo {
        public String mKkFy;
        public String mDjFy;
        public String mCoFy;
        public DictCxsInfo[] mCxsInfo;
    }

    /** A part of speech and its meanings. */
    public class DictCxsInfo {
        public String mCx;
        public String[] mJxs;
    }

    /** Inflected forms, each list joined with "; ". */
    public class DictBxInfo {
        public String mPast;
        public String mIng;
        public String mDone;
        public String mThird;
        public String mPl;
        public String mEr;
        public String mEst;
    }

    /** A Chinese character or word. */
    public class CCMeanInfo {
        public int mType;
        public String mRadical;
        public String mCompose;
        public String mStrokes;
        public String mWord;
        public String mWubi;
        public String mStructure;
        public CCSpell[] mSpells;
    }

    /** One reading of a Chinese character or word. */
    public class CCSpell {
        public String mSpell;
        public String mPhrase;
        public String[] mMeans;
        public String mAntonym;
        public String mSynonym;
        public String[] mWords;
        public String mSentences;
        public String mUsage;
    }
}
