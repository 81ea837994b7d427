package dictlistener;

/**
 * Stand-in for the dictionary SDK's result listener: status 0 carries a lookup result, 1 a voice
 * result, each as a JSON string.
 */
public interface DictResultListener {
    void onResult(Object result, int status);
}
