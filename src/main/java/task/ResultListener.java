package task;

import com.torbedor.iReader.networkDiagnose.item.DiagnoseException;

/**
 * Outcome of a background check.
 */
public class ResultListener {

    public interface Callback<T> {
        void onSuccess(T result);

        void onError(DiagnoseException exception);
    }
}
