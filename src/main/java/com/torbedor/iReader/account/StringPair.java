package com.torbedor.iReader.account;

import java.io.Serializable;

public class StringPair
  implements Serializable
{
  private static final long serialVersionUID = -8832267915513843845L;
  public String key;
  public String value;
  
  public StringPair(String paramString1, String paramString2)
  {
    key = paramString1;
    value = paramString2;
  }
}
