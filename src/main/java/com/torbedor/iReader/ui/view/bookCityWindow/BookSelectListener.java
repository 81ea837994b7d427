/*
 * Toggles one of the popup's three book slots and keeps the confirm button's background in step
 * with whether any slot is selected. The tapped container's id picks the check image. Its Boolean
 * tag holds the selection and its drawable mirrors it.
 */
package com.torbedor.iReader.ui.view.bookCityWindow;

import android.view.View;
import android.widget.ImageView;

import com.vellelor.xincao.xdxssq.R;

class BookSelectListener implements View.OnClickListener {

    final BookShelfRecommendWindow window;
    final ImageView leftCheck;
    final ImageView middleCheck;
    final ImageView rightCheck;
    final View confirmButton;

    BookSelectListener(BookShelfRecommendWindow window, ImageView leftCheck, ImageView middleCheck, ImageView rightCheck, View confirmButton) {
        this.window = window;
        this.leftCheck = leftCheck;
        this.middleCheck = middleCheck;
        this.rightCheck = rightCheck;
        this.confirmButton = confirmButton;
    }

    @Override
    public void onClick(View v) {
        // Defaults to the left check, so a click from any view whose id matches none of the three
        // containers toggles the left slot.
        ImageView curView = leftCheck;
        switch (v.getId()) {
            case R.id.left_book_container:
                curView = leftCheck;
                break;
            case R.id.middle_book_container:
                curView = middleCheck;
                break;
            case R.id.right_book_container:
                curView = rightCheck;
                break;
        }
        // The image shows the state after the tap: a true tag flips to false and "unselected".
        if (curView.getTag() != null && (boolean)curView.getTag()) {
            curView.setImageResource(R.drawable.bookshelf_edit_unselected);
            curView.setTag(false);
        } else {
            curView.setImageResource(R.drawable.bookshelf_edit_selected);
            curView.setTag(true);
        }
        // All three tags must already be set, since each is cast to boolean; showRecommendWindow
        // sets them before any container gets this listener. With every slot off, the button gets
        // the cannot-click background, and AddToShelfClickListener also ignores a tap with nothing
        // checked.
        if ((boolean)leftCheck.getTag() || (boolean)middleCheck.getTag() || (boolean)rightCheck.getTag()) {
            confirmButton.setBackgroundResource(R.drawable.bg_shape_ring_blue_selector);
        } else {
            confirmButton.setBackgroundResource(R.drawable.bg_shape_ring_cannot_click);
        }
    }
}
