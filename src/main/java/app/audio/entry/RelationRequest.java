/*
 * Builds a Relation from the relation service's JSON for RelationManager.fetchRelation. It keeps
 * the id of the cached relation, or -1 when there was none, and stamps the current time. Missing
 * book ids and the book type default to 0. relationType is the type the caller asked about, not a
 * value from the response.
 */
package app.audio.entry;

import com.torbedor.iReader.idea.HttpJsonChannel;
import com.torbedor.iReader.voice.entity.Relation;

import org.json.JSONException;
import org.json.JSONObject;

class RelationRequest extends HttpJsonChannel {
    final Relation cachedRelation;
    final RelationManager owner;
    final int bookId;
    final int relationType;

    RelationRequest(RelationManager owner, Relation cachedRelation, int bookId, int relationType) {
        this.owner = owner;
        this.cachedRelation = cachedRelation;
        this.bookId = bookId;
        this.relationType = relationType;
    }

    @Override
    protected Object reportError(String jsonString) throws JSONException {
        return parseJson(jsonString);
    }

    protected Relation parseJson(String jsonString) throws JSONException {
        JSONObject jObj = new JSONObject(jsonString);
        Relation relation = new Relation();
        relation.id = cachedRelation != null ? cachedRelation.id : -1L;
        relation.time = System.currentTimeMillis();
        relation.bookId = bookId;
        relation.relationBookId = jObj.optInt("relationPzBookId", 0);
        relation.relationFineBookId = jObj.optInt("relationJzBookId", 0);
        relation.relationBookType = jObj.optInt("relationType", 0);
        relation.relationType = relationType;
        return relation;
    }
}
