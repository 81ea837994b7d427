/*
 * Holds the four integer flags of a book-read response, and fastjson binds each field to the JSON
 * key named in its annotation.
 */
package bookread;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class BookVipInfo implements Serializable {

    @JSONField(name = "isVipBook")
    public int vipBook;
    @JSONField(name = "isVipUser")
    public int vipUser;
    @JSONField(name = "vBuy")
    public int buy;
    @JSONField(name = "isComicBook")
    public int comicBook;

}
