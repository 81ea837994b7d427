/*
 * Click listener shared by a BaseGroupButton's children: it checks the tapped child through
 * selectChild, stores the new index and reports name, index and value to changeListener.
 */
package com.torbedor.iReader.ui.view.widget.base;

import android.view.View;

class GroupButtonClickListener implements View.OnClickListener {
   final BaseGroupButton groupButton;

   GroupButtonClickListener(BaseGroupButton groupButton) {
      this.groupButton = groupButton;
   }

   public void onClick(View v) {
      int foundIndex = this.groupButton.selectChild(v);
      // A tap on the already selected child, or on a view outside the container (-1), changes
      // nothing and notifies nobody.
      if(foundIndex >= 0 && foundIndex != this.groupButton.selectedIndex) {
         this.groupButton.selectedIndex = foundIndex;
         if(this.groupButton.changeListener != null) {
            // itemNames is indexed directly here, so it must be non-null whenever a listener is
            // set.
            this.groupButton.changeListener.onItemClick(this.groupButton, this.groupButton.itemNames[this.groupButton.selectedIndex], this.groupButton.selectedIndex, this.groupButton.getValue());
         }
      }

   }
}
