/*
 * Presents a page as a bottom-anchored panel below a title bar with a close button. beforeOnCreate
 * builds the fragment from the intent: a book list detail page when bookListId is given, otherwise
 * a routed page or a web page for the url. onCreate starts that fragment in the container and
 * wires the title. createFragment also stores the title, so onCreate depends on it having run
 * first. New intents start another fragment the same way. finish reports book list counts back to
 * the caller when the first page is a book list detail.
 */
package com.torbedor.iReader.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.crashcollect.CrashHandler;
import com.torbedor.iReader.online.ui.booklist.detail.BookListDetailFragment;
import com.torbedor.iReader.plugin.dync.PageRouter;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.WebFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

public class ActivityNotFullScreen extends ActivityBase
{
    private BaseFragment fragment;
    protected ViewGroup container;
    private View titleBar;
    TextView titleNameView;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.not_fullscreen);
        // The root background is set to the transparent color resource, so this view paints
        // nothing in the margin above the title bar.
        findViewById(R.id.root_view).setBackgroundColor(getResources().getColor(R.color.transparent));
        titleBar = findViewById(R.id.rl_title);
        titleNameView = (TextView) findViewById(R.id.rl_title_name);
        titleNameView.setText(title);
        container = (ViewGroup) findViewById(R.id.view_container);
        try
        {
            // Starting the fragment can throw; any exception is handed to
            // CrashHandler.throwCustomCrash.
            getCoverFragmentManager().startFragment(fragment, container);
        }
        catch(Exception e)
        {
            CrashHandler.throwCustomCrash(e);
        }
        findViewById(R.id.rl_title_close).setOnClickListener(new FinishOnClickListener(this));
        // Passes false because the params object is changed before the first layout, so no
        // relayout is requested yet.
        updateTitleMargin(false);
        setWebFragmentCallback();

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The window fills the screen with bottom gravity, and touches outside it do not close the
        // activity.
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);

        setFinishOnTouchOutside(false);
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        boolean isDone = false;
        switch(msg.what)
        {
            // Message 920009 finishes the activity and counts as handled; every other message goes
            // to the base handler.
            case 920009:
                isDone = true;
                finish();
                break;
        }
        return isDone || super.handleMessage(msg);
    }

    private void updateTitleMargin(boolean refresh)
    {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleBar.getLayoutParams();
        // 顶部留出屏幕长边的1/4
        if(APP.isInMultiWindowMode)
        {
            // In multi-window mode the gap is a fixed 100 dp converted to pixels.
            params.topMargin = Util.dipToPixel2(this, 100);
        }
        else
        {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowManager = getWindowManager();
            windowManager.getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            int shorter = width < height ? width : height;
            // Uses a quarter of the longer screen side. On a 1080 by 1920 display the width is
            // shorter, so the margin is 1920 / 4 = 480 px.
            params.topMargin = (shorter == width ? height : width) / 4;
        }
        if(refresh)
        {
            // Later changes need setLayoutParams so that the title bar is laid out again.
            titleBar.setLayoutParams(params);
        }
    }

    @Override
    public void onCustomMultiWindowChanged(boolean isInMultiWindowMode)
    {
        super.onCustomMultiWindowChanged(isInMultiWindowMode);
        // Entering or leaving multi-window mode recomputes the gap and applies it immediately.
        updateTitleMargin(true);
    }

    @Override
    protected boolean isEnableGuesture()
    {
        return false;
    }

    @Override
    protected boolean isSupportNight()
    {
        return false;
    }

    @Override
    protected boolean isSupportTranslucentBar()
    {
        return true;
    }

    @Override
    protected void beforeOnCreate()
    {
        fragment = createFragment(getIntent());
        configureWebFragment(fragment);
        if(fragment == null)
        {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        BaseFragment newFragment = null;
        newFragment = createFragment(intent);
        configureWebFragment(newFragment);
        // A null fragment from a new intent is ignored, and the current page stays.
        if(newFragment != null)
        {
            try
            {
                getCoverFragmentManager().startFragment(newFragment);
            }
            catch(Exception e)
            {
                CrashHandler.throwCustomCrash(e);
            }
        }
    }

    private BaseFragment createFragment(Intent intent)
    {
        if(intent == null)
            return null;
        BaseFragment newFragment = null;
        Bundle args = intent.getExtras();
        if(args == null)
            args = new Bundle();
        // The title is replaced on every call, including calls from onNewIntent, and may become
        // null.
        title = intent.getStringExtra("BUNDLE_KEY_NOT_FULLSCREEN_TITLE");
        String bId = intent.getStringExtra("bookListId");
        // A non-empty bookListId takes priority over any url.
        if(!StringUtil.isEmpty(bId))
        {
            newFragment = BookListDetailFragment.newInstance(bId);
        }
        else
        {
            String url = intent.getStringExtra("url");
            args.putString("url", url);
            args.putString("rightStr", intent.getStringExtra("rightStr"));
            args.putBoolean("hideRightIcon", true);
            // The route lookup gets the same args; a url with no matching route falls back to a
            // generic WebFragment.
            newFragment = PageRouter.createFragmentFromRoute(url, args);
            if(newFragment == null)
            {
                newFragment = WebFragment.newInstance(args);
            }
        }
        return newFragment;
    }

    private void configureWebFragment(BaseFragment fragment)
    {
        if(fragment == null)
            return;
        if(!(fragment instanceof WebFragment))
            return;
        Bundle args = fragment.getArguments();
        if(args == null)
            return;
        // Title and pull-to-refresh default to off only when the caller did not set them, while
        // needHandleImmersive is set to false whenever this point is reached.
        if(!args.containsKey("isShowTitle"))
        {
            args.putBoolean("isShowTitle", false);
        }
        if(!args.containsKey("isEnablePull"))
        {
            args.putBoolean("isEnablePull", false);
        }
        args.putBoolean("needHandleImmersive", false);
    }

    private void setWebFragmentCallback()
    {
        if(fragment != null && fragment instanceof WebFragment)
        {
            WebFragment webFragment = (WebFragment) fragment;
            webFragment.getWebView().init(new WebViewTitleListener(this));
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // mControl gets the key first; normal dispatch runs only when mControl is null or does not
        // consume the event.
        return mControl != null && mControl.dispathKey(event) || super.dispatchKeyEvent(event);
    }

    @Override
    public void finish()
    {
        // Only the bottom page, at index 0, is checked, and its collect and like counts are
        // returned as RESULT_OK extras.
        if(getCoverFragmentManager().getFragmentByIndex(0) instanceof BookListDetailFragment)
        {
            BookListDetailFragment fragment = (BookListDetailFragment) getCoverFragmentManager().getFragmentByIndex(0);
            if(fragment != null && fragment.getBookListData() != null)
            {
                Intent intent = new Intent();
                intent.putExtra("collect", fragment.getBookListData().collectNum);
                intent.putExtra("doLike", fragment.getBookListData().likeCount);
                setResult(Activity.RESULT_OK, intent);
            }
        }
        try
        {
            // Any Throwable from finishing or from the slide-out transition is printed and
            // swallowed.
            super.finish();
            Util.overridePendingTransition(this, 0, R.anim.slide_out_bottom_500);
        }
        catch(Throwable e1)
        {
            e1.printStackTrace();
        }
    }
}
