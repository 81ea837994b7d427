package com.torbedor.iReader.account;

import java.io.Serializable;

public class SortableItem
  implements Serializable, Comparable
{
  private static final long serialVersionUID = 7793628999094101798L;
  public String sortOrder;
  public String title;
  
  public SortableItem(String paramString1, String paramString2)
  {
    sortOrder = paramString2;
    title = paramString1;
  }
  
  public int compareSortOrder(SortableItem paramSortableItem)
  {
    return Integer.parseInt(paramSortableItem.sortOrder) - Integer.parseInt(sortOrder);
  }
  
  @Override
  public int compareTo(Object paramObject)
  {
    return compareSortOrder((SortableItem)paramObject);
  }
}
