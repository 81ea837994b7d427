/*
 * Serializable holder for a mutable string key and value, with no equality or hashing of its own.
 */
package com.torbedor.iReader.account;

import java.io.Serializable;

public class StringPair
  implements Serializable
{
  private static final long serialVersionUID = -8832267915513843845L;
  public String key;
  public String value;
  
  public StringPair(String pairKey, String pairValue)
  {
    key = pairKey;
    value = pairValue;
  }
}
