/*
 * Turns HTTP events from the account-auth request into UI actions. Event 0 hides the progress
 * dialog and runs the event task on the UI thread. Event 5 hides the dialog, parses the body as
 * JSON and routes by its "code" field: 0 runs the ok task; 50000, 50001 and 50007 hand off to the
 * LoginHelper login, bind-phone and level prompts; 60002 runs the forbidden task; any other code
 * shows a failure toast. All other events are ignored.
 */
package com.torbedor.iReader.account;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

import org.json.JSONObject;

final class AuthResponseListener implements HttpEventListener {
    final Runnable eventTask;
    final Runnable okTask;
    final String loginPromptMessage;
    final String bindPhoneMessage;
    final Runnable forbiddenTask;

    AuthResponseListener(Runnable eventTask, Runnable okTask, String loginPromptMessage, String bindPhoneMessage,Runnable forbiddenTask) {
        this.eventTask = eventTask;
        this.okTask = okTask;
        this.loginPromptMessage = loginPromptMessage;
        this.bindPhoneMessage = bindPhoneMessage;
        this.forbiddenTask = forbiddenTask;
    }

    @Override
    public void onHttpEvent(HttpTask task, int event, Object obj) {
        switch (event) {
        case 0: {
            APP.hideProgressDialog();
            if (eventTask != null) {
                IreaderApplication.getInstance().runOnUiThread(eventTask);
            }
            break;
        }
        case 5: {
            APP.hideProgressDialog();
            if (obj != null) {
                try {
                    // If the body is not valid JSON, the exception is caught and no task or prompt
                    // runs; the progress dialog has already been hidden by then.
                    final JSONObject response = new JSONObject(obj.toString());
                    // A missing or non-numeric code becomes -1, which matches no case, so the
                    // failure toast is shown.
                    int code = response.optInt("code", -1);
                    if (code == 0) {
                        if (okTask != null) {
                            IreaderApplication.getInstance().runOnUiThread(okTask);
                        }
                    } else if (code == 50000) {
                        LoginHelper.postLoginPrompt(loginPromptMessage);
                    } else if (code == 50001) {
                        LoginHelper.postBindPhonePrompt(bindPhoneMessage);
                    }else if (code == 50007) {
                        LoginHelper.postLevelPrompt(response);
                    } else if (code == 60002) {
                        if (forbiddenTask != null) {
                            IreaderApplication.getInstance().runOnUiThread(forbiddenTask);
                        }
                    }
                     else {
                        IreaderApplication.getInstance().runOnUiThread(new AuthFailToastTask(this, response));
                    }
                } catch (Exception e) {
                }

            }
            break;
        }
        default:
            break;
        }
    }
}
