/*
 * Serializable title paired with a numeric sort key kept as a string, and ordered by that number.
 */
package com.torbedor.iReader.account;

import java.io.Serializable;

public class SortableItem
  implements Serializable, Comparable
{
  private static final long serialVersionUID = 7793628999094101798L;
  public String sortOrder;
  public String title;
  
  public SortableItem(String itemTitle, String order)
  {
    sortOrder = order;
    title = itemTitle;
  }
  
  /**
   * Returns other minus this, so sorting puts larger numbers first: "5" comes before "3". A
   * non-numeric key throws NumberFormatException.
   */
  public int compareSortOrder(SortableItem other)
  {
    return Integer.parseInt(other.sortOrder) - Integer.parseInt(sortOrder);
  }
  
  @Override
  public int compareTo(Object other)
  {
    return compareSortOrder((SortableItem)other);
  }
}
