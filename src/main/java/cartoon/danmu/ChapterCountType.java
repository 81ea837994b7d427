/*
 * Fixes fastjson's type token to a map of int to int-to-int maps, for parsing chapter counts.
 */
package cartoon.danmu;

import java.util.HashMap;

class ChapterCountType extends DanmuRequester.JsonTypeHolder<HashMap<Integer, HashMap<Integer, Integer>>> {
    final DanmuRequester requester;

    ChapterCountType(DanmuRequester requester) {
        requester.super();
        this.requester = requester;
    }

}
