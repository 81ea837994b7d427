/*
 * Collects the JSON key names, type codes and file paths shared by the reading-statistics code,
 * plus one helper that resets the statistics file. The two path fields are mutable statics with no
 * value set here, so statFilePath must be assigned before clearStatFiles runs.
 */
package com.torbedor.iReader.account;

import com.torbedor.iReader.tools.FILE;

public final class AccountStatConstants
{
  /**
   * Type codes for a statistics entry: 2 for audio and 1 for book reading.
   */
  public static final int TYPE_AUDIO = 2;
  public static final int TYPE_BOOK_READ = 1;
  public static final String BEAT_RATE_KEY = "beatRate";
  public static final String BOOK_ID_KEY = "bookId";
  public static final String BOOK_NAME_KEY = "bookName";
  public static final String BOOK_TYPE_STAT_KEY = "bookTypeStat";
  public static final String CLOSE_DATE_KEY = "closeDate";
  public static final String COUNT_KEY = "count";
  public static final String DAY_NUM_KEY = "dayNum";
  public static final String END_FLAG_KEY = "endFlag";
  public static final String EXP_SYN_DATE_KEY = "Exp_Syn_Date";
  public static final String EXP_SYN_LENGTH_KEY = "Exp_Syn_Date_Length";
  public static final String EXP_SYN_ORDER_ID_KEY = "Exp_Syn_Date_OrderId";
  public static final String FILE_TYPE_KEY = "fileType";
  public static final String FIRST_READ_TIME_KEY = "firstReadTime";
  public static final String HOURS_KEY = "hours";
  public static final String OPEN_DATE_KEY = "openDate";
  public static final String ORDER_ID_KEY = "orderId";
  public static final String READ_ACTIONS_KEY = "readActions";
  public static final String READ_COMPLETE_NUM_KEY = "readCompleteNum";
  public static final String READ_NUM_KEY = "readNum";
  /**
   * Assigned elsewhere; clearStatFiles leaves the backup path untouched.
   */
  public static String statBackupPath;
  public static String statFilePath;
  public static final String SECOND_NUM_KEY = "secondNum";
  public static final String TIMELINE_KEY = "timeline";
  public static final String TYPE_NAME_KEY = "typeName";
  public static final String UPLOAD_ITEMS_KEY = "uploadItems";
  public static final String USER_NAME_KEY = "userName";
  public static final int VERSION_CODE = 2;
  
  /**
   * Deletes the statistics file and creates an empty one in its place, so the path ends up naming
   * an empty file rather than a missing one. The backup file is not changed.
   */
  public static final void clearStatFiles()
  {
    FILE.delete(statFilePath);
    FILE.createEmptyFile(statFilePath);
  }
}
