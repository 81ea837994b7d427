package com.torbedor.iReader.online.ui.booklist.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.HashMap;
import java.util.Map;

import localserver.OnlineEndpoints;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A list made on the server stand-in reads back through the detail screen's parser. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BookListDetailParseTest {

    @Test
    public void createdListParsesWithItsBooksAndCollectState() throws Exception {
        Map<String, String> create = new HashMap<String, String>();
        create.put("user_name", "reader1");
        create.put("name", "Night reads");
        create.put("description", "short ones");
        create.put("books", "[{\"id\":\"11\",\"desc\":\"\"},{\"id\":\"12\",\"desc\":\"\"}]");
        String id = new JSONObject(OnlineEndpoints.createBookList(create)).getJSONObject("body").getString("id");

        Map<String, String> collect = new HashMap<String, String>();
        collect.put("user_name", "reader2");
        collect.put("booklist_id", id);
        assertEquals(0, new JSONObject(OnlineEndpoints.mark(collect, true, true)).getInt("code"));

        Map<String, String> detail = new HashMap<String, String>();
        detail.put("user_name", "reader2");
        detail.put("booklist_id", id);
        JSONObject body = new JSONObject(OnlineEndpoints.bookListDetail(detail)).getJSONObject("body");
        BookListInfo2 info = BookListJsonParser.parseBookListInfo(body);
        assertEquals("Night reads", info.info.name);
        assertEquals(id, info.info.bookListId);
        assertEquals(1, info.collectNum);
        assertEquals("false", info.collectStatus);
        assertEquals(2, BookListJsonParser.parseBookListItems(body.getJSONArray("books")).size());
    }

    @Test
    public void missingTagsFailsTheWholeParse() throws Exception {
        assertNull(BookListJsonParser.parseBookListInfo(new JSONObject("{\"id\":\"1\",\"name\":\"x\"}")));
    }
}
