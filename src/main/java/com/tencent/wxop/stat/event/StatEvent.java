/*
 * Holds an analytics event name with either its properties as a JSON object or its plain string
 * arguments as a JSON array. Equality and hashing both go through toString, so two events match
 * when the name and the serialized payload are the same.
 */
package com.tencent.wxop.stat.event;

import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

public class StatEvent 
{
  public JSONObject props = null;
  public String eventName;
  public JSONArray stringArray;

  public StatEvent()
  {
  }

  public StatEvent(String paramString, String[] paramArrayOfString, Properties paramProperties)
  {
    this.eventName = paramString;
    // Properties win over arguments: when both are given, the array is never built. When neither
    // is given, an empty object is used, so toString still appends the text of an empty JSON
    // object.
    if (paramProperties != null)
      this.props = new JSONObject(paramProperties);
    else if (paramArrayOfString != null)
    {
      this.stringArray = new JSONArray();
      int i = paramArrayOfString.length;
      for (int j = 0; j < i; j++)
        this.stringArray.put(paramArrayOfString[j]);
    }
    else
      this.props = new JSONObject();
  }

  @Override
  public boolean equals(Object paramObject)
  {
    boolean bool = false;
    if (paramObject != null)
    {
      if (this == paramObject)
      {
        bool = true;
        return bool;
      }
      if ((paramObject instanceof StatEvent))
      {
        StatEvent localStatEvent = (StatEvent)paramObject;
        bool = toString().equals(localStatEvent.toString());
      }
    }
    return bool;
  }

  @Override
  public int hashCode()
  {
    return toString().hashCode();
  }

  @Override
  public String toString()
  {
    // The format is the name, a comma, then the array text and/or the object text. A null
    // eventName prints as "null,".
    StringBuilder localStringBuilder = new StringBuilder(32);
    localStringBuilder.append(this.eventName).append(",");
    if (this.stringArray != null)
      localStringBuilder.append(this.stringArray.toString());
    if (this.props != null)
      localStringBuilder.append(this.props.toString());
    return localStringBuilder.toString();
  }
}
