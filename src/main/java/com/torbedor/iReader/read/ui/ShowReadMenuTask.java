package com.torbedor.iReader.read.ui;

import android.view.View;
import android.widget.LinearLayout;

import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.ui.window.ListenerMenuBar;
import com.torbedor.iReader.ui.window.ReadMenu_Bar;
import com.vellelor.xincao.xdxssq.R;

/**
 * Opens the reading menu with the reader's items (IMenu.initReadMenu): its progress row follows
 * the book, its idea entrance is set up and its bar (back, listen, more) reports to ReadMenuBarListener.
 */
class ShowReadMenuTask implements Runnable {
    final BookBrowserFragment fragment;
    final boolean immersive;

    ShowReadMenuTask(BookBrowserFragment fragment, boolean immersive) {
        this.fragment = fragment;
        this.immersive = immersive;
    }

    @Override
    public void run() {
        if (fragment.getActivity() == null || fragment.layoutCore == null) {
            return;
        }
        ReadMenu_Bar menuBar = new ReadMenu_Bar(fragment.getActivity());
        fragment.mReadMenuBar = menuBar;
        menuBar.setMenus(IMenu.initReadMenu());
        menuBar.setIWindowMenu(new ReadMenuItemListener(fragment));
        fragment.setupReadMenu(menuBar);
        menuBar.isImmersive = immersive;
        fragment.mControl.show(900000000, menuBar);
        menuBar.setNightCheck(ConfigMgr.getInstance().getReadConfig().isNightMode());
        fragment.setupIdeaEntrance(menuBar);
        // Its bar, as WindowMenu_Bar builds it: back, listen and more (no chapter order here).
        View head = View.inflate(fragment.getActivity(), R.layout.read_menu_head, null);
        head.findViewById(R.id.menu_head_item_packageOrder).setVisibility(View.GONE);
        int[] ids = {R.id.read_back, R.id.menu_head_item_tts, R.id.read_more};
        int[] tags = {ListenerMenuBar.MENU_BAR_BACK, ListenerMenuBar.MENU_BAR_TTS, ListenerMenuBar.MENU_BAR_MORE};
        ReadMenuBarListener bar = new ReadMenuBarListener(fragment);
        for (int i = 0; i < ids.length; i++) {
            head.findViewById(ids[i]).setTag(tags[i]);
            head.findViewById(ids[i]).setOnClickListener(bar);
        }
        menuBar.addTitleBar(head, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                fragment.getResources().getDimensionPixelSize(R.dimen.window_menu_head_height)));
    }
}
