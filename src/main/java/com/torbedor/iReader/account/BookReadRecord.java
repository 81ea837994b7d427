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
  
  public BookReadRecord(String paramString1, String paramString2, String paramString3, String paramString4)
  {
    this();
    bookId = paramString1;
    bookName = paramString2;
    fileType = paramString3;
    endFlag = paramString4;
  }
  
  public synchronized void addReadAction(long paramLong1, long paramLong2)
  {
    ReadAction localReadAction = new ReadAction();
    localReadAction.openDate = paramLong1;
    localReadAction.closeDate = paramLong2;
    readActions.add(localReadAction);
  }
  
  public void addReadActions(ArrayList<ReadAction> paramArrayList)
  {
    readActions.addAll(paramArrayList);
  }
  
  public synchronized boolean parseFromJson(JSONObject paramJSONObject)
  {
    boolean bool = false;
    if (paramJSONObject != null) {
      try
      {
        bookId = paramJSONObject.optString("bookId", "");
        bookName = paramJSONObject.optString("bookName", "");
        fileType = paramJSONObject.optString("fileType", "");
        endFlag = paramJSONObject.optString("endFlag", "0");
        readActions = new ArrayList();
        JSONArray localJSONArray = paramJSONObject.getJSONArray("readActions");
        int i = localJSONArray == null ? 0 : localJSONArray.length();
        for (int j = 0; j < i; j++)
        {
          JSONObject localJSONObject = localJSONArray.getJSONObject(j);
          ReadAction localReadAction = new ReadAction();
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
