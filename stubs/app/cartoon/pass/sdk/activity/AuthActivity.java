// Stand-in for the passport SDK's sign-in activity. No sign-in service can be had here, so a
// request is answered with a refusal, which goes to the app's auth listener; then it finishes.
package app.cartoon.pass.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cm.pass.sdk.auth.AuthRequest;
import cm.pass.sdk.auth.AuthnHelper;
import cm.pass.sdk.auth.ResultListener;

import org.json.JSONObject;

public class AuthActivity extends Activity {
    final AuthManager authManager = new AuthManager();
    final Handler handler = new Handler(Looper.getMainLooper());
    final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            finishAuth();
        }
    };
    String clientId;
    String clientKey;
    String source;
    String userId;
    String sessionId;
    String deviceId;
    boolean cancelled;
    JSONObject result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        clientId = intent.getStringExtra("appId");
        clientKey = intent.getStringExtra("appKey");
        source = intent.getStringExtra("loginType");
        userId = intent.getStringExtra("account");
        sessionId = intent.getStringExtra("accessToken");
        deviceId = intent.getStringExtra("uniqueid");
        handler.post(new AuthStepTask(this));
        handler.postDelayed(timeoutTask, 30000);
    }

    void startAuth() {
        authManager.request(this, clientId, clientKey, "5", "0", source);
    }

    void finishAuth() {
        handler.removeCallbacks(timeoutTask);
        finish();
    }

    class AuthManager {
        private final Recorder recorder = new Recorder();

        Recorder getRecorder() {
            return recorder;
        }

        void request(Activity activity, String appId, String appKey, String type, String retry, String from) {
            new ResultSuccessHandler(AuthActivity.this).onResult(AuthRequest.buildResult("102103", "no sign-in service"));
        }
    }

    class Recorder {
        void record(JSONObject o) {
            ResultListener listener = AuthnHelper.getInstance(AuthActivity.this).getAuthListener();
            if (listener != null) {
                listener.onResult(o);
            }
        }
    }
}
