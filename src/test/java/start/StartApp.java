package start;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import localserver.LocalServer;

/**
 * The start command (README): starts the program under Robolectric from the manifest's launcher activity,
 * then follows each activity it starts, printing each screen's visible text and view tree and writing a
 * PNG of it to target/screens/. A dialog on a screen is printed too, and answered with its positive button
 * as a user accepting it would. The backend's stand-in (stubs/localserver) is started first, so the app's
 * requests go to this machine. Run with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        LocalServer.start();
        // The user grants the storage and phone permissions the app asks for.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_PHONE_STATE");
        // Like a device, it has its storage mounted, with free space there and on the data partition.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1048576, 524288, 524288);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1048576, 524288, 524288);
        String manifest = new String(Files.readAllBytes(new File("src/main/AndroidManifest.xml").toPath()), "UTF-8");
        Matcher m = Pattern.compile("<activity\\s[^>]*android:name=\"([^\"]+)\"(?:(?!</activity>).)*category\\.LAUNCHER",
                Pattern.DOTALL).matcher(manifest);
        if (!m.find()) throw new AssertionError("no launcher activity in the manifest");
        Intent intent = new Intent(Intent.ACTION_MAIN).setClassName(RuntimeEnvironment.getApplication(), m.group(1));
        File dir = new File("target/screens");
        dir.mkdirs();
        for (int screen = 1; intent != null && intent.getComponent() != null && screen <= 10; screen++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            View root = activity.getWindow().getDecorView();
            System.out.println("=== screen " + screen + ": " + type.getName() + (activity.isFinishing() ? " (finishing)" : ""));
            print(root, "");
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
            Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File(dir, String.format("%02d-%s.png", screen, type.getSimpleName()));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("    -> " + png);
            for (int answered = 0; answered < 5; answered++) {
                Dialog dialog = ShadowDialog.getLatestDialog();
                View ok = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(android.R.id.button1);
                if (ok == null) break;
                System.out.println("--- dialog on screen " + screen);
                print(dialog.getWindow().getDecorView(), "");
                System.out.println("    pressing \"" + ((TextView) ok).getText() + "\"");
                ok.performClick();
                ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            }
            // Splash timers may take a few seconds before the next screen starts.
            for (int i = 0; i < 20 && Shadows.shadowOf(activity).peekNextStartedActivity() == null; i++) {
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                Thread.sleep(50);
            }
            intent = Shadows.shadowOf(activity).getNextStartedActivity();
            if (intent == null) intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        String id = "";
        try {
            if (view.getId() > 0) id = " #" + view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException ignored) {
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
