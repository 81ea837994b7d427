/*
 * Passes the stamped album-info JSON to the owner's listener, taking the request type and album id
 * from the owner. It skips a null listener.
 */
package ex;

class AlbumInfoSuccessTask implements Runnable {

    final AlbumInfoHttpListener owner;
    final String json;

    AlbumInfoSuccessTask(AlbumInfoHttpListener owner, String json) {
        this.owner = owner;
        this.json = json;
    }

    @Override
    public void run() {
        if (owner.listener != null) {
            owner.listener.onFinish(owner.reqType, owner.albumId, json);
        }
    }
}
