/*
 * Clears the text of the DeleteEditText's inner edit field to an empty string whenever the
 * attached view is clicked.
 */
package com.torbedor.iReader.ui.view;

import android.view.View;

class ClearTextClickListener implements View.OnClickListener{
    final DeleteEditText editText;

    ClearTextClickListener(DeleteEditText editText){
        this.editText = editText;
    }

    @Override
    public void onClick(View v) {
        editText.editText.setText("");
    }


}
