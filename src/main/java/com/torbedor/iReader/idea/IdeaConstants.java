/*
 * Declares string keys and integer codes used as request parameters, submitted fields and response
 * field names. The class has no state and no methods, only public static final constants.
 */
package com.torbedor.iReader.idea;

/**
 * 读书笔记字段变量
 * 
 */
public class IdeaConstants {
	// ========================================= 业务接口 KEY ====================================================//

	public static final String UNIQ_CHECK = "uniq_check"; // key
	/**
	 * Each literal must be kept character for character, since a lookup with a different spelling
	 * or case, such as "avatarFrame" against "avatar_frame", finds nothing.
	 */
	public static final String AVATAR = "avatar"; // 用户头像
	public static final String FLOOR = "floor";// 楼层
	public static final String LIKE_NUM = "like_num";// 点赞数
	public static final String LIKED = "liked";// 是否已点赞
	public static final String IS_AUTHOR = "is_author";// 是否作者
	public static final String AVATAR_FRAME = "avatarFrame";
	public static final String USER_INFO = "user_info";// 用户信息
	public static final String IS_VIP = "is_vip";
	public static final String LEVEL = "level";// 用户等级
	public static final String ICON = "icon";
	public static final String QUERY_TYPE = "queryType";// 查询类型
	/**
	 * The values 1 and 2 recur in TYPE_ONE/TYPE_TWO and STATE_ONE, so the int alone does not say
	 * which group it belongs to; the key it is paired with decides its meaning.
	 */
	public static final int QUERY_TYPE_ONE = 1;
	public static final int QUERY_TYPE_TWO = 2;
	// ====特殊参数 ====
	public static final String BOOK_ID = "bookId"; // 书籍id
	public static final String START_CHAPTER_ID = "startChapterId";
	public static final String STEP = "step";// 偏移步长
	public static final String USR = "usr";
	public static final String FETCH_DATA = "fetchData";

	/**
	 * Plain 1/0 flag values.
	 */
	public static final int STATE_ONE = 1;
	public static final int STATE_ZERO = 0;

	// ====================== 精选想法 ================================
	public static final String CHAPTER_ID = "chapterId"; // 章节id
	public static final String VALUE = "value";
	public static final String PAGE = "page";
	public static final String SIZE = "size";
	public static final String UUIDS = "uuids";

	public static final int TYPE_NONE = 0;
	/**
	 * Distinct from TYPE_NONE, which is 0, so a comparison against one never matches the other.
	 */
	public static final int INVALID_ID = -9999;

	// ====================== 查询 章节想法数 ================================
	public static final int TYPE_ONE = 1;
	public static final int TYPE_TWO = 2;

	// ====================== 发想法提交内容 ================================
	public static final String REMARK = "remark"; // 想法内容
	public static final String POSITION_START = "positionstart"; // 光标起点
	public static final String POSITION_END = "positionend"; // 光标终点
	public static final String SUMMARY = "summary"; // 摘要
	public static final String CHAPTER_NAME = "chaptername"; // 章节
	/**
	 * Spelled differently from UNIQ_CHECK ("uniquecheck" versus "uniq_check"), so the two are
	 * separate keys, not aliases.
	 */
	public static final String UNIQUE_CHECK = "uniquecheck"; // 唯一验证id
	public static final String MARK_TIME = "marktime"; // 时间

	/**
	 * Holds the same string as CHAPTER_ID, so both produce the identical key "chapterId"; editing
	 * one constant does not change the other.
	 */
	public static final String CHAPTER_ID_ALT = "chapterId"; // 章节index
	public static final String SCALE = "scale"; // 书籍进度
	public static final String NOTES_TYPE = "notesType"; // 类型

	// ================================拉取想法数据
	public static final String CODE = "code";
	public static final String MSG = "msg";
	public static final String BODY = "body";
	public static final String ACCESS_TYPE = "access_type";
	public static final String CHAPTER_COUNTS = "chapter_counts";
	public static final String DATA = "data";
	public static final String CDN = "cdn";
	public static final String CONTENT = "content";
	public static final String NICK_NAME = "nick_name";

	// ================================想法话题===================
	public static final String USER = "user";
	public static final String TOPIC_ID = "topic_id";
	public static final String CIRCLE_ID = "circle_id";

}
