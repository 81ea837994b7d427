/*
 * Holds one table-of-contents node: name, local target, level and a has-children flag, with each
 * constructor leaving the fields it does not take at their defaults. ROOT has ".." as both name
 * and local, so isParentLink is true for it, and toString returns the name.
 */
package chm;

public final class ChmTocEntry {
	protected String name;
	protected String local;
	protected int level;
	protected boolean hasChildren;

	public final static ChmTocEntry ROOT = new ChmTocEntry("..", "..", false);

	public ChmTocEntry() {

	}

	public ChmTocEntry(String name, String local, int level) {
		this.name = name;
		this.local = local;
		this.level = level;
	}

	public ChmTocEntry(String name, String local, boolean folder) {
		this.name = name;
		this.local = local;
		this.hasChildren = folder;
	}

	public final boolean isParentLink() {
		return local != null && local.equals("..");
	}

	@Override
	public final String toString() {
		return name;
	}

	public final String getLocal() {
		return local;
	}

	public final String getName() {
		return name;
	}

	public final boolean isExpandable() {
		return hasChildren;
	}

	public final int getLevel() {
		return level;
	}
}
