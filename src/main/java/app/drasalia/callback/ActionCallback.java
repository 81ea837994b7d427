/*
 * Adds onActionCancel to the inherited message.ActionCallback contract.
 */
package app.drasalia.callback;

public interface  ActionCallback<T> extends message.ActionCallback<T> {

    public abstract void onActionCancel(T result);

}
