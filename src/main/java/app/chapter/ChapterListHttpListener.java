/*
 * Relays CacheHttpChannel events from a chapter-list download to its ChapterListManager. Event 7
 * makes the manager merge the downloaded file. Event 0 sends message 114 only when the user asked
 * for the list and has not cancelled the progress dialog. Other events are ignored.
 */
package app.chapter;

import com.torbedor.iReader.app.APP;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

class ChapterListHttpListener implements HttpEventListener
{
   final ChapterListManager owner;

   ChapterListHttpListener( ChapterListManager owner )
   {
      super();
      this.owner = owner;
   }

   @Override
   public void onHttpEvent( HttpTask task, int what, Object data )
   {
      switch( what )
      {
         // request failed
         case 0:
            if( owner.userRequested )
            {
               if( !owner.cancelled )
               {
                  APP.sendEmptyMessage( 114 );
               }
            }
            break;
         // download finished
         case 7:
            owner.mergeDownloadedChapters();
            break;
         default:
            break;
      }
   }
}
