package com.torbedor.iReader.read.ui;

import static org.junit.Assert.assertFalse;

import com.torbedor.iReader.bookshelf.ui.BookShelfFragmentTest;
import com.torbedor.iReader.online.ui.ActivityWeb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** A serial book's chapter asked from its store page opens the reader there; left with Back, the page shows no "Opening…". */
@RunWith(RobolectricTestRunner.class)
public class StorePageOpenedBookTest {

    @Test
    public void aChapterOpenedFromItsStorePageLeavesThePageUncoveredAfterBack() throws Exception {
        SerialBookRouteTest.chapter(433, 1, "Chapter 1\nThe page's night.\n");
        SerialBookRouteTest route = new SerialBookRouteTest();
        ActivityWeb store = route.fromStore(433, "Opened");
        BookShelfFragmentTest.waitFor(() -> Shadows.shadowOf(store).peekNextStartedActivity() != null); // the book opens from its page
        BookBrowserTxtTest.open(Shadows.shadowOf(store).getNextStartedActivity(), route.reader);
        SerialBookRouteTest.back(route.reader[0].get().getWindow().getDecorView()); // the book is left
        route.reader[0].pause().stop().destroy();
        assertFalse("\"Opening…\" still covers the book page", store.isDialogProgressShown());
    }
}
