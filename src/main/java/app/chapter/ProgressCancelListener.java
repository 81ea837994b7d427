/*
 * Sets the owning ChapterListManager's cancelled flag when its progress dialog is cancelled, which
 * stops the merge and its messages.
 */
package app.chapter;

import com.torbedor.iReader.app.APP;

class ProgressCancelListener implements APP.OnProgressCancelListener
{
   final ChapterListManager owner;

   ProgressCancelListener( ChapterListManager owner )
   {
      super();
      this.owner = owner;
   }

   @Override
   public void onCancel( Object sender )
   {
      owner.cancelled = true;
   }
}
