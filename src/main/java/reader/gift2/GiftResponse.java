/*
 * Fastjson model of the chapter gift payload. It holds a result code and message, plus a body with
 * the gift box (switch, title and author list) and the received gifts. Keys mix camelCase and
 * snake_case, as each annotation states.
 */
package reader.gift2;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class GiftResponse {

    @JSONField(name = "code")
    public int code;

    @JSONField(name = "msg")
    public String msg;

    @JSONField(name = "body")
    public GiftBody body;

    public static class GiftBody {

        @JSONField(name = "giftBox")
        public GiftBox giftBox;

        @JSONField(name = "receivedGift")
        public List<GiftItem> receivedGift;
    }

    public static class GiftBox {

        /**
         * isGiftEnabled treats only the value 1 as on.
         */
        @JSONField(name = "giftSwitch")
        public int giftSwitch;

        @JSONField(name = "sendGiftTitle")
        public String sendGiftTitle;

        @JSONField(name = "authorInfo")
        public List<AuthorInfo> authorInfo;

    }

    public static class AuthorInfo {

        @JSONField(name = "authorId")
        public String authorId;

        /**
         * Read from author_name, unlike the camelCase keys around it.
         */
        @JSONField(name = "author_name")
        public String authorName;

        @JSONField(name = "authorIcon")
        public String authorIcon;

        @JSONField(name = "authorUrl")
        public String authorUrl;
    }

    public static class GiftItem {

        @JSONField(name = "gift_id")
        public int giftId;

        @JSONField(name = "user_name")
        public String userName;

        @JSONField(name = "user_nick")
        public String userNick;

        /**
         * Values 1, 2 or 3 pick the low, middle or high price background; any other value gives no
         * background file name.
         */
        @JSONField(name = "comment_style")
        public int commentStyle;

        @JSONField(name = "default_comment")
        public String defaultComment;

        @JSONField(name = "gift_name")
        public String giftName;

        @JSONField(name = "image")
        public String image;

        @JSONField(name = "arc")
        public int arc;
    }
}
