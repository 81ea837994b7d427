/*
 * Two-way callback in which failure delivers a value of the same type T as success.
 */
package message;

public interface ActionCallback<T> {
    void onActionSuccess(T result);
    void onActionFailed(T error);
}
