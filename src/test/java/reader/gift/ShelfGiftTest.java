package reader.gift;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.View.box.NightAnimateMainTabFrameLayout;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.vellelor.xincao.xdxssq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;

import app.bookshelf.sync.TabConfig;
import localserver.LocalServer;
import window.BaseFragmentWindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The new-user gift: a signed-in user opens the shelf and the server's gift pops up with its image. */
@RunWith(RobolectricTestRunner.class)
public class ShelfGiftTest {

    @Test
    public void shelfShowsTheServersGift() throws Exception {
        String base = LocalServer.start();
        APP.initAPPData();
        File store = LocalServer.store();
        File giftJson = new File(store, "reader/user_gift.json");
        giftJson.getParentFile().mkdirs();
        Files.copy(Paths.get("src/main/res/raw/bookfeed.png"), new File(store, "reader/shelf_gift.png").toPath(), StandardCopyOption.REPLACE_EXISTING);
        Files.write(giftJson.toPath(), ("{\"imgUrl\":\"" + base + "/store/reader/shelf_gift.png\",\"goUrl\":\"" + base
                + "/gift\",\"isPop\":true,\"isLogin\":true}").getBytes("UTF-8"));
        Account.getInstance().updateUser("greader", "greader"); // the gift is asked for a named user
        SPHelper.getInstance().setBoolean("KEY_CLOUD_SYNC_GUIDE", true); // the cloud guide, seen before, stays away
        // One popup shows at a time: an earlier test's shelf may have left its cloud guide as the one.
        Field current = BaseFragmentWindow.class.getDeclaredField("current");
        current.setAccessible(true);
        current.set(null, null);
        // A fresh image loader: a test that ends within the loader's batch delay drops its posted delivery.
        Field loader = com.torbedor.iReader.cache.VolleyLoader.class.getDeclaredField("instance");
        loader.setAccessible(true);
        loader.set(null, null);
        try {
            ActivityBookShelf shelf = Robolectric.buildActivity(ActivityBookShelf.class).setup().get();
            ((NightAnimateMainTabFrameLayout) ((ViewGroup) shelf.findViewById(android.R.id.content)).getChildAt(0))
                    .getItem(TabConfig.TAB_BOOKSHELF).performClick();
            Dialog dialog = null;
            for (int i = 0; i < 100 && !(dialog instanceof GiftDialog && dialog.isShowing()); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                dialog = ShadowDialog.getLatestDialog();
            }
            assertTrue("the gift pops up", dialog instanceof GiftDialog && dialog.isShowing());
            ImageView image = (ImageView) dialog.findViewById(R.id.user_gift_img);
            assertEquals(64, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth()); // the server's image
            dialog.findViewById(R.id.user_gift_close).performClick(); // closed, it leaves the shelf's popups free
            ShadowLooper.idleMainLooper();
        } finally {
            giftJson.delete();
            Account.getInstance().updateUser("", "");
            SPHelper.getInstance().setBoolean("KEY_CLOUD_SYNC_GUIDE", false);
        }
    }
}
