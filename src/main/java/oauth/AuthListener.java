/*
 * Callback contract for one authorization attempt: error, success with parameters in a Bundle, or
 * cancel.
 */
package oauth;

import android.os.Bundle;

public interface AuthListener {

    void onError();

    void onComplete(Bundle values);

    void onCancel();

}
