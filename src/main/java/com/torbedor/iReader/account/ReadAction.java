/*
 * One reading session of a book, with open and close timestamps as longs, serialized inside
 * BookReadRecord.
 */
package com.torbedor.iReader.account;

import java.io.Serializable;

class ReadAction
  implements Serializable
{
  private static final long serialVersionUID = -5792094570740211590L;
  public long closeDate;
  public long openDate;
  
  public ReadAction() {}
}
