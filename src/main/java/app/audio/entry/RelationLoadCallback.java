/*
 * Receives a Relation requested by RelationManager.fetchRelation and passes it to RelationDao's
 * delete and stale-removal calls. It hands the relation to the caller's callback only when it is
 * valid. Errors and null data are dropped, so the callback is not called in those cases.
 */
package app.audio.entry;

import com.torbedor.iReader.idea.EmptyHttpCallback;
import com.torbedor.iReader.idea.HttpResult;
import com.torbedor.iReader.voice.entity.Relation;

import app.relation.RelationDao;

class RelationLoadCallback extends EmptyHttpCallback<Relation> {

    final RelationManager.RelationCallback callback;
    final RelationManager owner;

    RelationLoadCallback(RelationManager owner, RelationManager.RelationCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onSuccess(HttpResult<Relation> result) {
        Relation relation = result.data;
        if (relation != null) {
            RelationDao.getInstance().deleteRelation(relation);
            RelationDao.getInstance().removeStaleRelations(relation);
            if (callback != null && relation.isValid()) {
                callback.onRelation(relation);
            }
        }
    }

    @Override
    public void onError(int code, String msg) {
        // not handled
    }
}
