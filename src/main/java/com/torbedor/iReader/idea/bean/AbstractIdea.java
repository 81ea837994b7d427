/*
 * Abstract base for a highlight or note that keeps its stored fields here and answers the IdeaItem
 * getters straight from them, while subclasses decide privacy and the chapter id. The author name
 * and user id are not stored. They are read from the signed-in Account on each call, so they
 * reflect whoever is signed in when asked.
 */
package com.torbedor.iReader.idea.bean;

import android.text.Spanned;
import android.text.TextUtils;

import com.torbedor.iReader.account.Account;

import java.io.Serializable;

public abstract class AbstractIdea extends BaseIdea implements IdeaItem, JsonConvertible, Serializable {
    private static final long serialVersionUID = -9112877215493961620L;

    /**
     * 划线和笔记基类
     */

    public long id;
    public long bookId;
    public String unique;
    public int floor;

    public String remark;

    public Spanned remarkFormat;

    public String summary;

    public long style;

    public String chapterName;

    public String positionS;

    public String positionE;
    public String remarkSimpleFormat;
    public boolean mIsRemarkSpread;
    public boolean mIsSummarySpread;

    public @Override
    abstract boolean isPrivate();

    @Override
    public String getUnique() {
        return this.unique;
    }

    public abstract int getChapterId();

    @Override
    public boolean isOrthersIdea() {
        // Returns false, matching the author getters below, which describe the signed-in account.
        return false;
    }

    @Override
    public String getRemark() {
        return this.remark;
    }

    @Override
    public Spanned getRemarkFormat() {
        return this.remarkFormat;
    }

    @Override
    public String getSummary() {
        return this.summary;
    }

    @Override
    public long getIdeaTime() {
        // Reports the value held in style as the idea time; there is no separate time field here.
        return this.style;
    }

    @Override
    public String getNickName() {
        // Falls back to the account user name when the nickname is null or empty, since
        // TextUtils.isEmpty treats both alike.
        return TextUtils.isEmpty(Account.getInstance().getNickname()) ?
                Account.getInstance().getUserName() : Account.getInstance().getNickname();
    }

    @Override
    public String getId() {
        // The numeric id is turned into a decimal string, e.g. 42 becomes "42".
        return String.valueOf(id);
    }

    @Override
    public String getUserId() {
        return Account.getInstance().getUserName();
    }

    @Override
    public String getUserIcon() {
        return null;
    }

    @Override
    public String getUserAvatarUrl() {
        return null;
    }

    @Override
    public int getFloor() {
        return floor;
    }
}
