/*
 * Serializable record of one book's reading sessions, each a ReadAction holding open and close
 * timestamps. It round-trips through JSON using key names also listed in AccountStatConstants.
 * addReadAction, parseFromJson and toJson are synchronized on the record, so sessions appended
 * through addReadAction cannot interleave with a parse or a serialization.
 */
package com.torbedor.iReader.account;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class BookReadRecord
  implements Serializable
{
  private static final long serialVersionUID = 4852494032797209376L;
  public String bookId;
  public String bookName;
  public String endFlag;
  public String fileType;
  public ArrayList<ReadAction> readActions = new ArrayList();
  
  public BookReadRecord() {}
  
  public BookReadRecord(String id, String name, String type, String end)
  {
    this();
    bookId = id;
    bookName = name;
    fileType = type;
    endFlag = end;
  }
  
  public synchronized void addReadAction(long openDate, long closeDate)
  {
    ReadAction localReadAction = new ReadAction();
    localReadAction.openDate = openDate;
    localReadAction.closeDate = closeDate;
    readActions.add(localReadAction);
  }
  
  public void addReadActions(ArrayList<ReadAction> actions)
  {
    readActions.addAll(actions);
  }
  
  /**
   * Fields are overwritten in order. If "readActions" is missing or malformed, getJSONArray throws
   * and the method returns false, but the record keeps the new id, name, type and flag with an
   * empty action list.
   */
  public synchronized boolean parseFromJson(JSONObject json)
  {
    boolean bool = false;
    if (json != null) {
      try
      {
        bookId = json.optString("bookId", "");
        bookName = json.optString("bookName", "");
        fileType = json.optString("fileType", "");
        // A missing endFlag defaults to "0", while the other strings default to empty.
        endFlag = json.optString("endFlag", "0");
        readActions = new ArrayList();
        JSONArray localJSONArray = json.getJSONArray("readActions");
        int i = localJSONArray == null ? 0 : localJSONArray.length();
        for (int j = 0; j < i; j++)
        {
          JSONObject localJSONObject = localJSONArray.getJSONObject(j);
          ReadAction localReadAction = new ReadAction();
          // A session missing either timestamp gets 0 for it.
          localReadAction.openDate = localJSONObject.optLong("openDate", 0L);
          localReadAction.closeDate = localJSONObject.optLong("closeDate", 0L);
          readActions.add(localReadAction);
        }
        bool = true;
      }
      catch (Exception localException) {}
    }
    return bool;
  }
  
  /**
   * Returns null rather than throwing if building fails. A null readActions list is written as an
   * empty array.
   */
  public synchronized JSONObject toJson()
  {
    JSONObject localJSONObject;
    try
    {
      localJSONObject = new JSONObject();
      localJSONObject.put("bookId", bookId);
      localJSONObject.put("bookName", bookName);
      localJSONObject.put("fileType", fileType);
      localJSONObject.put("endFlag", endFlag);
      JSONArray localJSONArray = new JSONArray();
      int i = readActions == null ? 0 : readActions.size();
      for (int j = 0; j < i; j++)
      {
        ReadAction localReadAction = readActions.get(j);
        JSONObject localActionObject = new JSONObject();
        localActionObject.put("openDate", localReadAction.openDate);
        localActionObject.put("closeDate", localReadAction.closeDate);
        localJSONArray.put(localActionObject);
      }
      localJSONObject.put("readActions", localJSONArray);
    }
    catch (Exception localException)
    {
      localJSONObject = null;
    }
    return localJSONObject;
  }
}
