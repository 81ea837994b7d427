/*
 * Turns server JSON into book-list detail models: the list header, its book entries, books
 * attached to comments, comment threads with replies, and a page of hot and new comments. Missing
 * scalar fields fall back to empty strings or zero through the opt* getters. Most public methods
 * catch exceptions and return null instead of a partly filled result; parseAdditionBook and
 * parseCommentBook keep whatever they filled, and parseCommentPage does not catch at all.
 * fillBaseComment fills the fields shared by every comment type, and parseComment is reused for
 * the comment inside each parseCommentItems entry.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.text.TextUtils;

import com.torbedor.iReader.online.ui.booklist.Comment.BookListComment;
import com.torbedor.iReader.online.ui.booklist.Comment.CommentData;
import com.torbedor.iReader.online.ui.booklist.Comment.CommentItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookListJsonParser {
	
	/**
	 * Fills a new BookListInfo2 from top-level fields. Unlike the others, "tags" is read with
	 * getJSONArray, so a missing or non-array tags value throws and the whole result becomes null.
	 */
	public static BookListInfo2 parseBookListInfo(JSONObject json) {
		BookListInfo2 data = null;
		try {
			data = new BookListInfo2();
			data.info.bookListId = json.optString("id");
			data.updateTime = json.optString("update_time");
			data.info.description = json.optString("description");
			data.commentCount = json.optInt("comment_num");
			data.info.total = json.optInt("total");
			data.userNick = json.optString("user_nick");
			data.createTime = json.optString("create_time");
			data.info.name = json.optString("name");
			data.collectNum = json.optInt("fav_num");
			data.level = json.optInt("user_level");
			data.info.count = json.optInt("count");
			data.likeCount = json.optInt("like");
			data.mode = json.optInt("type");
			data.userName = json.optString("user_name");
			data.liked = json.optString("likable");
			data.collectStatus = json.optString("favorite_able");
			data.avatarUrl = json.optString("avatar");
			data.status = json.optString("status");
			data.info.canAdd = json.optString("can_add");
			data.info.isPublic = json.optString("is_public");
			JSONArray tags = json.getJSONArray("tags");
			if (tags != null) {
				int size = tags.length();
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < size; i++) {
				    String tag = tags.getString(i);
				    if (!TextUtils.isEmpty(tag)) {
				        // Every non-empty tag is followed by the separator "、 ", so the builder
				        // always ends with one when any tag was added.
				        sb.append(tag + "、 ");
				    }
                }
				// indexOf is -1 when no tag was added, which leaves the string empty. deleteCharAt
				// removes only the "、" of the last separator, so ["a","b"] becomes "a、 b、 " and
				// then "a、 b ".
				int z = sb.indexOf("、 ");
				if (z > 0) {
				    sb.deleteCharAt(sb.lastIndexOf("、 "));
				}
				data.tags = sb.toString();
			}
		} catch (Exception e) {
			data = null;
		}
		return data;
	}
	
	/**
	 * Returns null for a null array, a new empty list for an empty one, and null if any element is
	 * not an object. Each entry is built as a BookItem2.
	 */
	public static ArrayList<BookListItem> parseBookListItems(JSONArray array) {
		if (array != null && array.length() > 0) {
			try {
				ArrayList<BookListItem> items = new ArrayList<BookListItem>();
				for (int i = 0; i < array.length(); i++) {
					BookItem2 item = new BookItem2();
					JSONObject json = array.getJSONObject(i);
					item.introduce = json.optString("description");
					item.isIsbn = json.optString("is_isbn");
					item.name = json.optString("name");
					item.author = json.optString("author");
					item.description = json.optString("description", "");
					item.coverUrl = json.optString("cover");
					// The "like" count is stored as the score, defaulting to 0.
					item.score = json.optInt("like", 0);
					item.id = json.optString("id");
					item.canAddBookshelf = json.optString("can_add_bookshelf");
					items.add(item);
				}
				return items;
			} catch (Exception e) {
				return null;
			}
		}
		if (array != null && array.length() == 0) {
			return new ArrayList<BookListItem>();
		}
		return null;
	}

	/**
	 * A null array gives null, an empty one an empty list; a non-object element discards the whole
	 * list.
	 */
	public static ArrayList<BookListItem> parseAdditionBookList(JSONArray array) {
		ArrayList<BookListItem> additionBooks = null;
		try {
			if (array != null) {
				additionBooks = new ArrayList<BookListItem>();
				for (int i = 0; i < array.length(); i++) {
					additionBooks.add(parseAdditionBook(array.getJSONObject(i)));
				}
			}
		} catch (Exception e) {
			additionBooks = null;
		}
		return additionBooks;
	}

	/**
	 * Returns null only for a null object; otherwise a book is always returned, and likeCount
	 * stays a string that defaults to "0".
	 */
	public static AdditionBook parseAdditionBook(JSONObject object) {
		if (object == null) return null;
		AdditionBook additionBook = new AdditionBook();
		try {
			additionBook.author = object.optString("author");
			additionBook.bookId = object.optString("book_id");
			additionBook.name = object.optString("name");
			additionBook.nickName = object.optString("nick_name");
			additionBook.commentId = object.optString("cmnt_id");
			additionBook.likeCount = object.optString("like_num", "0");
		} catch (Exception e) {
		}
		return additionBook;
	}
	
	/**
	 * Same as parseAdditionBook except that the name comes from "book_name" and no like count is
	 * read; fillBaseComment uses it for each comment's attached books.
	 */
	public static AdditionBook parseCommentBook(JSONObject object) {
		if (object == null) return null;
		AdditionBook additionBook = new AdditionBook();
		try {
			additionBook.author = object.optString("author");
			additionBook.bookId = object.optString("book_id");
			additionBook.name = object.optString("book_name");
			additionBook.nickName = object.optString("nick_name");
			additionBook.commentId = object.optString("cmnt_id");
		} catch (Exception e) {
		}
		return additionBook;
	}

	/**
	 * Each element goes through parseComment; an element that is not an object makes the whole
	 * list null.
	 */
	public static ArrayList<CommentItem> parseCommentList(JSONArray array) {
		ArrayList<CommentItem> list = null;
		try {
			if (array != null) {
				list = new ArrayList<CommentItem>();
				for (int i = 0; i < array.length(); i++) {
					list.add(parseComment(array.getJSONObject(i)));
				}
			}
		} catch (Exception e) {
			list = null;
		}
		return list;
	}

	/**
	 * A null object yields null, which parseCommentItems relies on when an entry has no "comment".
	 * Otherwise the shared fields come from fillBaseComment, then reply count, avatar, agree count
	 * and avatar frame.
	 */
	public static CommentItem parseComment(JSONObject object) {
		CommentItem comment = null;
		try {
			if (object != null) {
				comment = new CommentItem();
				//base
				fillBaseComment(comment, object);
				//extra
				comment.commentCount = object.optInt("reply");
				comment.coverUrl = object.optString("avatar");
				comment.likeCount = object.optInt("agree");
				comment.frameType = object.optString("avatarFrame");
				
			}
		} catch (Exception e) {
			comment = null;
		}
		return comment;
	}

	/**
	 * Builds one container: each "reply_list" entry becomes a direct reply whose own "reply_list"
	 * is read one level deeper by parseReplyList, and "parent_info" becomes allReplies. A null
	 * object throws inside the try and gives null.
	 */
	public static BookListComment parseCommentReply(JSONObject object) {
		BookListComment data = new BookListComment();
		try {
			JSONArray subComments = object.optJSONArray("reply_list");
			if (subComments != null) {
				ArrayList<BookListComment> comments = new ArrayList<BookListComment>();
				for (int i = 0; i < subComments.length(); i++) {
					BookListComment item = new BookListComment();
					JSONObject json = subComments.getJSONObject(i);
					//base
					fillBaseComment(item, json);
					//extra
					item.replyCount = json.optInt("reply_all");
					item.replyToId = json.optString("parent");
					item.replies = parseReplyList(json.optJSONArray("reply_list"));
					comments.add(item);
				}
				// When "reply_list" is absent this assignment is skipped, so replies keeps
				// whatever BookListComment starts with.
				data.replies = comments;
			}
			data.allReplies = parseReplyList(object.optJSONArray("parent_info"));
		} catch (Exception e) {
			data = null;
		}
		return data;
	}
	
	/**
	 * Flat parse: nested "reply_list" arrays inside these entries are not read, so the tree stops
	 * here.
	 */
	public static ArrayList<BookListComment> parseReplyList(JSONArray reply_list) {
		ArrayList<BookListComment> newReplyList = null;
		try {
			if (reply_list != null) {
				newReplyList = new ArrayList<BookListComment>();
				for (int i = 0; i < reply_list.length(); i++) {
					BookListComment item = new BookListComment();
					JSONObject json = reply_list.getJSONObject(i);
					//base
					fillBaseComment(item, json);
					//extra
					item.replyToId = json.optString("parent");
					item.replyCount = json.optInt("reply_all");
					newReplyList.add(item);
				}
			}
		} catch (Exception e) {
			newReplyList = null;
		}
		return newReplyList;
	}
	
	private static void fillBaseComment(CommentData base, JSONObject json) {
		/* 用户名 */
		base.userId = json.optString("user_name");
		/* 用户昵称 */
		base.nickName = json.optString("user_nick");
		/* 评论时间 */
		base.time = json.optString("time");
		/* 评论内容 */
		base.content = json.optString("content");
		/* 评论id */
		base.commentId = json.optString("id");
		//addition_books
		JSONArray books = json.optJSONArray("addition_books");
		// A missing or empty "addition_books" leaves the comment's books untouched.
		if (books != null) {
			int size = books.length();
			if (size > 0) {
				try {
					// A non-object element ends the loop with the books added so far kept, and the
					// comment itself still parses.
					for (int i = 0; i < size; i++) {
						JSONObject item= books.getJSONObject(i);
						AdditionBook book = parseCommentBook(item);
						base.additionBooks.add(book);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Not guarded: a missing "new" or "hot" object, or a list that parses to null, throws to the
	 * caller.
	 */
	public static CommentPage parseCommentPage(JSONObject data) {
		/* new */
		JSONObject n = data.optJSONObject("new");
		int newCount = n.optInt("count");
		ArrayList<com.torbedor.iReader.online.ui.booklist.detail.CommentItem> newComment = parseCommentItems(n.optJSONArray("list"));
		/* hot */
		JSONObject h = data.optJSONObject("hot");
		// The counts come from the server's "count" fields, not from the sizes of the parsed
		// lists.
		int hotCount = h.optInt("count");
		ArrayList<com.torbedor.iReader.online.ui.booklist.detail.CommentItem> hotComment = parseCommentItems(h.optJSONArray("list"));
		CommentPage page = new CommentPage();
		page.hotCount = hotCount;
		page.normalCount = newCount;
		page.items.addAll(hotComment);
		// New comments go in at index hotComment.size(), after the hot ones; with 2 hot and 3 new,
		// the hot items land at 0 and 1 and the new ones at 2 to 4.
		page.items.addAll(hotComment.size(), newComment);
		return page;
	}
	
	/**
	 * A missing "comment" object leaves item.latestComment null, but the item is still added.
	 */
	public static ArrayList<com.torbedor.iReader.online.ui.booklist.detail.CommentItem> parseCommentItems(JSONArray comments) {
		// Stays null for a null array; a non-object entry makes the whole result null.
		ArrayList<com.torbedor.iReader.online.ui.booklist.detail.CommentItem> items = null;
		try {
			if (comments != null) {
				items = new ArrayList<com.torbedor.iReader.online.ui.booklist.detail.CommentItem>();
				for (int i = 0; i < comments.length(); i++) {
					JSONObject comment = comments.getJSONObject(i);
					//comment
					JSONObject cmnt = comment.optJSONObject("comment");
					com.torbedor.iReader.online.ui.booklist.detail.CommentItem item = new com.torbedor.iReader.online.ui.booklist.detail.CommentItem();
					item.latestComment = parseComment(cmnt);
					//extra
					item.author = comment.optString("author");
					item.bookId = comment.optString("book_id");
					item.bookName = comment.optString("name");
					item.nickName = comment.optString("nick_name");
					item.commentId = comment.optString("cmnt_id");
					// Unlike AdditionBook, like_num is parsed here as an int with default 0.
					item.likeCount = comment.optInt("like_num", 0);
					item.id = comment.optString("id");
					item.coverUrl = comment.optString("cover");
					//add
					items.add(item);
				}
			}
		} catch (Exception e) {
			items = null;
		}
		return items;
	}
}
