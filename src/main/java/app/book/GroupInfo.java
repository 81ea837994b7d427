/*
 * Plain data for a group: name, id, type and sort order.
 */
package app.book;

public final class GroupInfo {
	public String groupName;
	public int groupId;
	public byte groupType;
	public int sortOrder;
}
