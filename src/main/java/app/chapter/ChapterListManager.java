/*
 * Loads, downloads and merges a book's chapter list, which is kept on disk as XML. getChapterList
 * and fetchChapterList first read the per-book file through ChapterListXmlHandler, then start a
 * CacheHttpChannel download into a shared cache file. When that download completes,
 * ChapterListHttpListener calls mergeDownloadedChapters. It parses the file, stores it (or an
 * appended copy made by saveChapterList) at the per-book path, updates the in-memory list in the
 * background case, and posts the outcome to APP as messages. The fields version, cachedVersion,
 * chapterCount, cancelled and userRequested carry state between these steps, and
 * ProgressCancelListener sets cancelled.
 */
package app.chapter;

import android.text.TextUtils;
import android.util.Xml;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.parser.EBK3ChapterItem;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.CacheHttpChannel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.DefaultHandler2;
import org.xmlpull.v1.XmlSerializer;

/**
 * Holds one book's chapter list in memory. version comes from the per-book file and cachedVersion
 * from the last download; comparing the two decides whether the file must be read again.
 */
public class ChapterListManager implements Serializable {

   private static final long  serialVersionUID     = -384668919236586003L;

   public static final String TOTAL_RECORD_TAG     = "totalRecord";
   public static final String VERSION_TAG          = "vs";
   /**
    * Element flags are bit sets that are OR-ed into currentTag when an element starts and cleared
    * when it ends. VERSION_FLAG is 256 and TOTAL_RECORD_FLAG is 256+32 = 288.
    */
   public static final int    VERSION_FLAG         = 1 << 8;
   public static final int    TOTAL_RECORD_FLAG    = (1 << 8) + (1 << 5);


   private static final String  CHAPTER_TAG          = "cp";
   private static final String  CHAPTER_NAME_TAG     = "cn";
   private static final String  ID_TAG               = "id";
   private static final String  DELETED_TAG          = "cs";
   private static final String  EDIT_VERSION_TAG     = "cv";
   private static final String  BOOK_SOURCE_TAG      = "bs";

   /**
    * Each chapter child flag contains CHAPTER_FLAG (16): cn gives 17, id 18, cs 19 and cv 20.
    * Inside a cp, OR-ing the child's flag with 16 leaves the child's value, so endElement can test
    * currentTag for equality. BOOK_SOURCE_FLAG is 256+32+16 = 304.
    */
   private static final int     CHAPTER_FLAG         = 1 << 4;
   private static final int     NAME_FLAG            = CHAPTER_FLAG + (1 << 0);
   private static final int     ID_FLAG              = CHAPTER_FLAG + (1 << 1);
   private static final int     DELETED_FLAG         = CHAPTER_FLAG + (1 << 1) + (1 << 0);
   private static final int     EDIT_VERSION_FLAG    = CHAPTER_FLAG + (1 << 2);
   private static final int     BOOK_SOURCE_FLAG     = (1 << 8) + (1 << 5) + (1 << 4);

   /**
    * These have the same values as the matching chapter flags: NAME_FLAG 17, ID_FLAG 18,
    * DELETED_FLAG 19 and EDIT_VERSION_FLAG 20.
    */
   private static final int     ID_VALUE              = 18;
   private static final int     NAME_VALUE            = 17;
   private static final int     DELETED_VALUE        = 19;
   private static final int     EDIT_VERSION_VALUE    = 20;

   /**
    * This path is static, so every manager downloads into the same file, which is why
    * requestChapterList deletes it when it replaces a running download.
    */
   public static final String   CACHE_FILE_PATH      = PATH.getCacheDir() + "cl.cache2";

   public ArrayList<ChapterItem>           chapters;
   public String chapterId;
   /**
    * Version reported by the last downloaded file, starting at 0; readCachedChapters reads the
    * disk file again whenever version is below it.
    */
   public int          cachedVersion;
   public BookItem    book;
   /**
    * When true, failures are reported with message 114 and the merge sends 113 but leaves chapters
    * and chapterCount unchanged.
    */
   public boolean     userRequested;
   /**
    * Version read from the per-book file; it is also sent as vs in the request URL.
    */
   public int         version;

   /**
    * Size of the list that was last read or merged. It sets the sid start of the next request and
    * the result of getMaxIndex.
    */
   private int        chapterCount;
   private CacheHttpChannel  downloader;
   /**
    * Package-private so ProgressCancelListener can set it; requestChapterList resets it for each
    * new download.
    */
   boolean            cancelled;
   /**
    * Starts as "" and is replaced by the bs text, which may be null if a file has no bs element;
    * the merge turns it into the 0/1 value of message -114.
    */
   private String    bookSource  = "";

   public ChapterListManager( BookItem book )
   {
      super();
      this.book = book;
      chapterCount = 0;
      cachedVersion = 0;
   }

   public ArrayList<ChapterItem> getChapterList()
   {
      userRequested = false;
      // 提取本地书籍没有目录
      if( book.mBookID != 0 )
      {
         // Returns the list that is on disk right away. The request finishes later and is merged
         // through the listener, so the returned list may not yet hold the newest chapters.
         readCachedChapters();
         requestChapterList();
      }
      return chapters;
   }

   public ArrayList<ChapterItem> fetchChapterList( boolean requested )
   {
      // A true value turns on the progress dialog path and user-facing failure messages for this
      // fetch.
      userRequested = requested;
      // 提取本地书籍没有目录
      if( book.mBookID != 0 )
      {
         readCachedChapters();
         // A download starts only when nothing was read from disk; otherwise the cached list is
         // returned without contacting the server.
         if( chapters == null || chapters.isEmpty() )
         {
            // -1: no network connection
            if( Device.getNetType() == -1 )
            {
               APP.showToast(R.string.tip_net_error);
               // Returns the null or empty list without starting a request.
               return chapters;
            }
            // Cancelling this dialog sets cancelled, which suppresses the merge and the failure
            // messages.
            APP.showProgressDialog( APP.getString( R.string.refresh_tip ),
                  new ProgressCancelListener( this ), null );
            requestChapterList();
         }

      }
      return chapters;
   }

   public int getMaxIndex()
   {
      // For example, 50 chapters give 49; a count of 0 or 1 gives Integer.MAX_VALUE, so no index
      // is treated as past the end.
      return (chapterCount > 1) ? (chapterCount - 1) : Integer.MAX_VALUE;
   }

   /**
    * Returns the in-memory list without parsing when it is non-empty and version >= cachedVersion.
    * For example, version 3 with a downloaded cachedVersion of 5 forces the file to be parsed
    * again.
    */
   private ArrayList<ChapterItem> readCachedChapters()
   {
      // 判断目录信息是否需要更新
      if( version >= cachedVersion && (chapters != null)
            && ( !chapters.isEmpty()) ) return chapters;
      // Any failure, such as a parse error or a non-numeric vs or id, is only printed. chapters,
      // version and bookSource keep their old values because they are assigned only after parse
      // returns.
      try
      {
         String path = PATH.getChapListPathName_New( book.mBookID );
         if( FILE.isExist( path ) )
         {
            LOG.I("LOG", "-------Start XML Parser-------");
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware( true ); // ChapterListXmlHandler reads localName, which SAX fills only then
            SAXParser parser = factory.newSAXParser();
            XMLReader handler = parser.getXMLReader();
            // With external entities off, the parser does not load outside resources that the
            // document refers to.
            handler.setFeature( "http://xml.org/sax/features/external-general-entities", false );
            handler.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
            ChapterListXmlHandler xmlhandler = new ChapterListXmlHandler();
            handler.setContentHandler( xmlhandler );
            handler.parse( new InputSource( new FileInputStream( path ) ) );
            chapters = xmlhandler.chapters;
            version = xmlhandler.version;
            bookSource = xmlhandler.bookSource;
            // Keeping the count in step with the file makes the next request ask only for the
            // chapters after it.
            chapterCount = chapters.size();
            LOG.I("LOG", "-------End XML Parser-------");
            // 发送更新充值下载章节命令
            APP.sendMessage(141,false);
         }
      } catch( Exception e )
      {
         e.printStackTrace();
      }

      return chapters;
   }

   /**
    * Starts an asynchronous download of the chapters after those already held. The result arrives
    * through ChapterListHttpListener, not as a return value.
    */
   private void requestChapterList()
   {
      if( downloader != null )
      {
         downloader.cancel();
         downloader = null;
         // The old download's partial file is removed so that it cannot be merged as the new
         // result.
         FILE.delete( CACHE_FILE_PATH );
      }
      // Cleared here so that a cancel from an earlier dialog does not block this download's merge.
      cancelled = false;
      String url = null;
      if( book.mBookID != 0 )
      {
         url = URL.URL_CHAP_LIST_NEW;
         url += "&bid=" + book.mBookID;
         // With 50 chapters held, sid=51 asks the server to start at the 51st chapter; with none
         // held, sid=1 asks for the whole list.
         url += "&sid=" + (chapterCount + 1);
         url += "&vs=" + version;
         // A timestamp is added only when the book reports new chapters.
         if( book.mNewChapCount > 0 ) 
            url = url + "&timestamp=" + DATE.getFixedTimeStamp() ;
         downloader = new CacheHttpChannel();
         downloader.setEventListener( new ChapterListHttpListener( this ) );
         url = URL.appendURLParam( url );
         // The file is written to the shared CACHE_FILE_PATH; mergeDownloadedChapters reads it
         // from there.
         downloader.getFile( url, CACHE_FILE_PATH );
      }
   }

   /**
    * Runs after a finished download. It parses CACHE_FILE_PATH, stores the result on disk, then
    * reports to APP or updates the in-memory list depending on userRequested. Every exception is
    * caught, and a 114 is sent only when the user requested the list and did not cancel.
    */
   final void mergeDownloadedChapters()
   {
      SAXParserFactory factory = SAXParserFactory.newInstance();
      factory.setNamespaceAware( true );
      SAXParser parser;
      try
      {
         parser = factory.newSAXParser();
         XMLReader handler = parser.getXMLReader();
         handler.setFeature( "http://xml.org/sax/features/external-general-entities", false );
         handler.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
         String chapListPathName = PATH.getChapListPathName_New( book.mBookID );
         File cacheFile = new File( CACHE_FILE_PATH );
         if( cacheFile.exists() )
         {
            ChapterListXmlHandler xmlHandler = new ChapterListXmlHandler();
            handler.setContentHandler( xmlHandler );
            // If the dialog was cancelled, nothing is parsed or stored and no message is sent; the
            // cache file stays until the next request deletes it.
            if( ( !cancelled) && cacheFile.exists() )
            {
               String cachedFileName = CACHE_FILE_PATH;
               handler.parse( new InputSource( new FileInputStream(
                     cachedFileName ) ) );
               int editVersion = xmlHandler.version;
               // cachedVersion is set from the download even when it holds no chapters, so the
               // next readCachedChapters may read the disk file again.
               this.cachedVersion = editVersion;
               if( xmlHandler.chapters != null && !xmlHandler.chapters.isEmpty() )
               {
                  // When the downloaded version differs from the local one, the old file is
                  // dropped, so the downloaded file becomes the whole list instead of being
                  // appended.
                  if( cachedVersion != version )
                  {
                     FILE.delete( chapListPathName );
                  }
                  // If the file still exists, the versions match and saveChapterList writes the
                  // old chapters followed by the new ones. Otherwise the downloaded file is copied
                  // as is.
                  if( FILE.isExist( chapListPathName ) )
                  {
                     saveChapterList(xmlHandler.chapters, editVersion,xmlHandler.bookSource);
                  } else
                  {
                     FILE.createEmptyFile( chapListPathName );
                     File file = new File( chapListPathName );
                     file.createNewFile();
                     FILE.copy( CACHE_FILE_PATH, chapListPathName );
                  }
                  // The cache file is removed only after a non-empty download has been stored; an
                  // empty one stays until the next request.
                  FILE.delete( CACHE_FILE_PATH );
               }
               // In the user-requested case, only messages are sent: 114 when there are no
               // chapters either locally or in the download, otherwise 113 unless cancelled.
               if( userRequested )
               {
                  // 如果本地没有缓存，也没有下载到新的
                  if((chapters == null|| chapters.size() == 0) && (xmlHandler.chapters == null || xmlHandler.chapters.isEmpty()))
                  {
                     // Returning here also skips the -114 message below.
                     APP.sendEmptyMessage( 114 );
                     return;
                  }
                  if( !cancelled ) APP.sendEmptyMessage( 113 );

               } else
               {
                  // In the background case, new chapters are appended to the held list, or they
                  // replace it when nothing was held.
                  if( chapters != null && chapters.size() > 0
                        && xmlHandler != null && xmlHandler.chapters != null
                        && xmlHandler.chapters.size() > 0 )
                  {
                     int lastIndex = ( (EBK3ChapterItem) chapters
                           .get( 0 ) ).getChapIndex();
                     int newFirstIndex = ( (EBK3ChapterItem) xmlHandler.chapters
                           .get( 0 ) ).getChapIndex();
                     // The download is appended only when its first chapter index differs from
                     // that of the held list's first item. For example, held indexes starting at 0
                     // and downloaded ones starting at 50 are appended; equal starting indexes
                     // leave the list as it is.
                     if( newFirstIndex != lastIndex )
                     {
                        chapters.addAll(chapters.size(), xmlHandler.chapters );
                     }
                     // The version and source are taken from the download even when the append was
                     // skipped.
                     cachedVersion = xmlHandler.version;
                     bookSource=xmlHandler.bookSource;
                  } else if( xmlHandler != null && xmlHandler.chapters.size() > 0 )
                  {
                     chapters = xmlHandler.chapters;
                     cachedVersion = xmlHandler.version;
                     bookSource=xmlHandler.bookSource;
                  }
                  // chapterCount follows the merged list, so the next request's sid starts after
                  // the last chapter.
                  chapterCount = chapters == null ? 0 : ( chapters.size() );
   
                  if( chapters != null && ! chapters.isEmpty())
                  {
                     // 发送更新充值下载章节命令
                     APP.sendMessage(141,true);
                     
                  }
               }
               // Sends 1 when bookSource is non-empty and not "N" in any case; "", null, "N" and
               // "n" all give 0.
               APP.sendMessage( -114,Integer.valueOf( !TextUtils.isEmpty(bookSource) && (!bookSource.equalsIgnoreCase("N")) ? 1 : 0) );
            }
         } else
         {
            if( userRequested )
            {
               if( !cancelled )
               {
                  APP.sendEmptyMessage( 114 );
               }
            }
         }
      } catch( Exception e )
      {
         e.printStackTrace();
         if( userRequested )
         {
            if( !cancelled )
            {
               APP.sendEmptyMessage( 114 );
            }
         }
      }
   }
   
      /**
       * Rewrites the per-book file as the held chapters followed by newChapters, using the same
       * tags that ChapterListXmlHandler reads. The file is written to a .tmp file first.
       */
      private void saveChapterList( ArrayList<ChapterItem> newChapters, int version, String bookSource2 ) throws Exception {
          String chapListPathName = PATH.getChapListPathName_New( book.mBookID );
          // Writing to a separate file means the existing list is replaced only when the rename
          // runs after a complete write.
          String tempChapPathname = chapListPathName+".tmp" ;
          File file = new File( tempChapPathname );
          file.createNewFile();
          FileOutputStream stream = new FileOutputStream( file );
          long time = System.currentTimeMillis();
          XmlSerializer serializer = Xml.newSerializer();
          serializer.setOutput( stream, "UTF-8" );
          // Either list may be null; it then counts as 0 and its loop writes nothing.
          int count=newChapters==null ? 0 : newChapters.size();
          int count2=this.chapters==null ? 0 :this.chapters.size();
          serializer.startDocument("UTF-8", false); 
          serializer.startTag(null, "cb");
          
          serializer.startTag(null, "vs");
          serializer.text( String.valueOf( version ) );
          serializer.endTag(null, "vs");
          serializer.startTag(null, "bs");
          serializer.text( bookSource2 );
          serializer.endTag(null, "bs");
          serializer.startTag(null, "page");
          serializer.startTag(null, "totalRecord");
          // The total is the sum of both lists: 50 held and 10 new chapters give 60.
          serializer.text( String.valueOf( count+count2 ) );
          serializer.endTag(null, "totalRecord");
          serializer.endTag(null, "page");
          
          serializer.startTag(null, "cls");

          // The held chapters are given consecutive ids starting at 1, whatever ids they had in
          // the file they were read from.
          for( int i=0; i<count2;i++ ) {
              EBK3ChapterItem item=(EBK3ChapterItem) this.chapters.get( i );
              
              serializer.startTag(null, "cp");
              serializer.startTag(null, "id");
              serializer.text( String.valueOf( i + 1 ) );
              serializer.endTag(null, "id");

              serializer.startTag(null, "cn");
              serializer.text( item.mName );
              serializer.endTag(null, "cn");
              
              serializer.startTag(null, "cv");
              serializer.text( String.valueOf( item.getEditVersion() ) );
              serializer.endTag(null, "cv");
              
              serializer.startTag(null, "cs");
              serializer.text(  String.valueOf( item.isDeleted() ? 1 : 0 ) );
              serializer.endTag(null, "cs");
              
              serializer.endTag(null, "cp");
          }
          
          
          for( int i=0; i<count;i++ ) {
              EBK3ChapterItem newItem=(EBK3ChapterItem) newChapters.get( i );
              
              serializer.startTag(null, "cp");
              serializer.startTag(null, "id");
              // New chapters continue the numbering, so 50 held chapters make the new ids 51
              // upward; the parser maps each id back to index id-1.
              serializer.text( String.valueOf( count2 + i + 1 ) );
              serializer.endTag(null, "id");

              serializer.startTag(null, "cn");
              serializer.text( newItem.mName );
              serializer.endTag(null, "cn");
              
              serializer.startTag(null, "cv");
              serializer.text( String.valueOf( newItem.getEditVersion() ) );
              serializer.endTag(null, "cv");
              
              serializer.startTag(null, "cs");
              serializer.text(  String.valueOf( newItem.isDeleted() ? 1 : 0 ) );
              serializer.endTag(null, "cs");
              
              serializer.endTag(null, "cp");
          }
          
          
          
          serializer.endTag(null, "cls");
          serializer.endTag(null, "cb");
          serializer.endDocument(); 
          LOG.I("LOG", "Chap 2 XML parser Time :"+(System.currentTimeMillis()-time));
          stream.flush();
          stream.close();
          
          // The rename replaces the per-book file only after the stream has been flushed and
          // closed.
          FILE.rename( tempChapPathname, PATH.getChapListPathName_New( book.mBookID ) );
          
      }
   /**
    * A SAX handler that builds an EBK3ChapterItem for each cp element and keeps the file's vs and
    * bs values. currentTag records which element is open as a bit set, and text is taken only when
    * it matches one flag exactly.
    */
   class ChapterListXmlHandler extends DefaultHandler2
   {
      int                      version;
      String bookSource;
      ArrayList<ChapterItem>   chapters;

      private EBK3ChapterItem  currentChapter;
      private int              currentTag;
      private StringBuilder    textBuffer;


      @Override
      public void startDocument() throws SAXException
      {
         // Fresh containers for each parse, so a handler instance leaves no chapters from an
         // earlier document.
         chapters = new ArrayList<ChapterItem>();
         textBuffer = new StringBuilder();
      }

      @Override
      public void characters( char[] ch, int start, int length )
            throws SAXException
      {
         super.characters( ch, start, length );
         // SAX may deliver one text node in several pieces, so the pieces are gathered here until
         // the element ends.
         textBuffer.append( ch, start, length );
      }

      @Override
      public void startElement( String uri, String localName, String qName,
            Attributes attributes ) throws SAXException
      {
         super.startElement( uri, localName, qName, attributes );
         // Clearing the buffer drops whitespace between elements so it is not joined to the next
         // element's text.
         textBuffer.setLength( 0 );
         if( localName.compareTo( CHAPTER_TAG ) == 0 )
         {
            // Each cp starts from 0, so a flag left over from an earlier element cannot carry into
            // the new chapter.
            currentTag = 0;
            currentChapter = new EBK3ChapterItem( "", 0 );
            currentTag |= CHAPTER_FLAG;
         }else if( localName.compareTo( DELETED_TAG ) == 0 )
         {
            currentTag |= DELETED_FLAG;
         }else if( localName.compareTo( EDIT_VERSION_TAG ) == 0 )
         {
            currentTag |= EDIT_VERSION_FLAG;
         }else if( localName.compareTo( CHAPTER_NAME_TAG ) == 0 )
         {
            currentTag |= NAME_FLAG;
         }else if( localName.compareTo( ID_TAG ) == 0 )
         {
            currentTag |= ID_FLAG;
         }else if( localName.compareTo( TOTAL_RECORD_TAG ) == 0 )
         {
            currentTag |= TOTAL_RECORD_FLAG ;
         }else if( localName.compareTo( VERSION_TAG ) == 0 )
         {
            currentTag |= VERSION_FLAG;
         }else if( localName.compareTo( BOOK_SOURCE_TAG ) == 0 )
         {
            currentTag |= BOOK_SOURCE_FLAG;
         }
      }

      @Override
      public void endElement( String uri, String localName, String qName )
            throws SAXException
      {
         super.endElement( uri, localName, qName );
         // Empty elements leave the current value unchanged; for example, an empty cn keeps the
         // chapter's empty-string name.
         if( textBuffer.length() > 0 )
         {
            final String str = textBuffer.toString();
            // Comparing for equality means text counts only inside an open element that matches a
            // flag. For example, inside cp then cn, currentTag is 16|17 = 17 = NAME_FLAG.
            if( currentTag == VERSION_FLAG )
            {
               version = Integer.parseInt( str );
            } else if ( currentTag == TOTAL_RECORD_FLAG )
            {
               // the total record count is not used
            } else if ( currentTag == BOOK_SOURCE_FLAG )
            {
            	bookSource = str;

            }else if( currentTag == NAME_FLAG )
            {
               currentChapter.mName = str;
            } else if( currentTag == ID_FLAG )
            {
               // The stored index starts at 0: an id of "1" becomes index 0.
               currentChapter.setIndex( Integer.parseInt( str ) - 1 );
            } else if( currentTag == DELETED_FLAG )
            {
               // Only a value of 1 marks the chapter deleted. Empty text counts as 0, and text
               // that is not a number throws and ends the parse.
               currentChapter.setDeleted( (TextUtils.isEmpty( str )? 0 :Integer.parseInt( str )) ==1);
            } else if( currentTag == EDIT_VERSION_FLAG )
            {
               currentChapter.setEditVersion( 0 );
            } 
            
            textBuffer.setLength( 0 );
         }
         // A chapter is added when its cp closes, with whatever child values were seen. Clearing a
         // child's flag also clears bit 16, because each child flag includes it.
         if( localName.compareTo( CHAPTER_TAG ) == 0 )
         {
            currentTag &= ~CHAPTER_FLAG;
            chapters.add( currentChapter );
         }else if( localName.compareTo( DELETED_TAG ) == 0 )
         {
            currentTag &= ~DELETED_FLAG;
         }else if( localName.compareTo( EDIT_VERSION_TAG ) == 0 )
         {
            currentTag &= ~EDIT_VERSION_FLAG;
         }else if( localName.compareTo( CHAPTER_NAME_TAG ) == 0 )
         {
            currentTag &= ~NAME_FLAG;
         }else if( localName.compareTo( ID_TAG ) == 0 )
         {
            currentTag &= ~ID_FLAG;
         }else if( localName.compareTo( TOTAL_RECORD_TAG ) == 0 )
         {
            currentTag &= ~TOTAL_RECORD_FLAG ;
         }else if( localName.compareTo( VERSION_TAG ) == 0 )
         {
            currentTag &= ~VERSION_FLAG;
         }else if( localName.compareTo( BOOK_SOURCE_TAG ) == 0 )
         {
            currentTag &= ~BOOK_SOURCE_FLAG;
         }
      }
   }
}
