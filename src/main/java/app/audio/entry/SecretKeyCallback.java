/*
 * Hands a fetched ReadSecretKey to RelationManager.openReadBook, the second step of
 * fetchReadSecret; errors end the chain silently.
 */
package app.audio.entry;

import com.torbedor.iReader.idea.EmptyHttpCallback;
import com.torbedor.iReader.idea.HttpResult;
import com.torbedor.iReader.voice.entity.ReadSecretKey;

class SecretKeyCallback extends EmptyHttpCallback<ReadSecretKey> {
    final RelationManager owner;

    SecretKeyCallback(RelationManager owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(HttpResult<ReadSecretKey> result) {
        owner.openReadBook(result.data);
    }

    @Override
    public void onError(int code, String msg) {
        // not handled
    }
}
