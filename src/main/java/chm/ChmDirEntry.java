/*
 * Decodes one entry of a directory byte block and classifies it by its path. readEntry reads an
 * encoded path length, the path bytes, then three more encoded numbers for section, offset and
 * length, fills the public fields, and returns the index just past the entry, which can be passed
 * back as the next beginIndex. A bad length or a read outside the array clears path and flags and
 * returns directory.length, an index from which no further entry can be read. The is* tests and
 * the path helpers work on whatever the last readEntry call left.
 */
package chm;

import java.io.UnsupportedEncodingException;

public final class ChmDirEntry {
	public static final byte TYPE_NONE = 0x00;
	/**
	 * FLAG_ABSOLUTE and FLAG_LEADING_SLASH share bit 0x01, so isRootFile treats every absolute
	 * path as having a leading slash.
	 */
	public static final byte FLAG_ABSOLUTE = 0x01;
	public static final byte FLAG_LEADING_SLASH = 0x01;
	public static final byte FLAG_RELATIVE = 0x02;
	public static final byte FLAG_SPECIAL = 0x04;
	public static final byte FLAG_FILE = 0x08;
	public static final byte FLAG_DIRECTORY = 0x10;
	public static final byte FLAG_ROOT_MASK = 0x1F;
	public static final byte FLAG_HTML = 0x20;
	public static final byte FLAG_HHC = 0x40;
	public static final byte FLAG_ROOT_FILE = FLAG_LEADING_SLASH | FLAG_FILE;
	public String path;
	public int offset;
	public int length;
	public byte section;
	public byte flags;

	/**
	 * Read entry info.
	 * @return Begin index for next.
	 */
	public int readEntry(byte[] directory, int beginIndex, String charset)
			throws UnsupportedEncodingException {
		// Each encoded number uses 7 bits per byte, high byte first, with 0x80 set on every byte
		// but the last; for example the bytes 0x81 0x05 give (1 << 7) | 5 = 133.
		long data = 0;
		while (true) {
			if (!canReadEncodedByte(directory, beginIndex, data)) {
				return malformed(directory);
			}
			data = ((data) << 7) | ((directory[beginIndex]) & 0x7f);
			if ((directory[beginIndex++] & 0x80) != 0x80) {
				break;
			}
		}
		// A zero length, or one running past the end of the array, counts as malformed and nothing
		// is read.
		if (data <= 0 || data > directory.length - beginIndex) {
			return malformed(directory);
		}
		path = new String(directory, beginIndex, (int) data, "utf8");
		if (path.length() == 0) {
			return malformed(directory);
		}
		beginIndex += (int) data;
		flags = TYPE_NONE;
		// A trailing '/' in the raw bytes marks a directory. Otherwise the path is a file: it gets
		// FLAG_HTML if ".htm" or ".HTM" appears anywhere in it, else FLAG_HHC for ".hhc" or
		// ".HHC".
		if (directory[beginIndex - 1] == '/') {
			flags |= FLAG_DIRECTORY;
		} else {
			flags |= FLAG_FILE;
			if (-1 != path.lastIndexOf(".htm")
					|| -1 != path.lastIndexOf(".HTM")) {
				flags |= FLAG_HTML;
			} else if (-1 != path.lastIndexOf(".hhc")
					|| -1 != path.lastIndexOf(".HHC")) {
				flags |= FLAG_HHC;
			}
		}
		// Paths starting "/#" or "/$" get FLAG_SPECIAL instead of FLAG_ABSOLUTE, and any path not
		// starting with '/' is relative.
		if (path.charAt(0) == '/') {
			if (path.length() > 1
					&& (path.charAt(1) == '#' || path.charAt(1) == '$')) {
				flags |= FLAG_SPECIAL;
			} else {
				flags |= FLAG_ABSOLUTE;
			}
		} else {
			flags |= FLAG_RELATIVE;
		}
		data = 0;
		while (true) {
			if (!canReadEncodedByte(directory, beginIndex, data)) {
				return malformed(directory);
			}
			data = ((data) << 7) | ((directory[beginIndex]) & 0x7f);
			if ((directory[beginIndex++] & 0x80) != 0x80) {
				section = (byte) data;
				break;
			}

		}

		data = 0;
		while (true) {
			if (!canReadEncodedByte(directory, beginIndex, data)) {
				return malformed(directory);
			}
			data = ((data) << 7) | ((directory[beginIndex]) & 0x7f);
			if ((directory[beginIndex++] & 0x80) != 0x80) {
				offset = (int) data;

				break;
			}
		}
		data = 0;
		while (true) {
			if (!canReadEncodedByte(directory, beginIndex, data)) {
				return malformed(directory);
			}
			data = ((data) << 7) | ((directory[beginIndex]) & 0x7f);

			if ((directory[beginIndex++] & 0x80) != 0x80) {
				length = (int) data;

				break;
			}
		}

		return beginIndex;
	}

	private static boolean canReadEncodedByte(byte[] directory, int index,
			long data) {
		// The limit Integer.MAX_VALUE >> 7 = 16777215 keeps the next shift in int range, since
		// 16777215 << 7 | 127 equals Integer.MAX_VALUE, so the later (int) casts cannot overflow.
		return index >= 0 && index < directory.length
				&& data <= (Integer.MAX_VALUE >> 7);
	}

	private int malformed(byte[] directory) {
		path = null;
		flags = TYPE_NONE;
		return directory.length;
	}

	/**
	 * Holds only when the flags are exactly DIRECTORY|ABSOLUTE, meaning any absolute, non-special
	 * directory; both "/" and "/a/" qualify.
	 */
	public boolean isRoot() {
		return flags == (FLAG_DIRECTORY | FLAG_ABSOLUTE);
	}

	public boolean isRootFile() {
		return (flags & FLAG_ROOT_FILE) == FLAG_ROOT_FILE;
	}

	public boolean isRelative() {
		return (flags & FLAG_RELATIVE) == FLAG_RELATIVE;
	}

	public boolean isSpecial() {
		return (flags & FLAG_SPECIAL) == FLAG_SPECIAL;
	}

	public boolean isHtml() {
		return (flags & FLAG_HTML) == FLAG_HTML;
	}

	public boolean isHhc() {
		return (flags & FLAG_HHC) == FLAG_HHC;
	}

	public String getParentPath() {
		String parent = "";
		if (path != null) {
			int index = path.lastIndexOf('/');

			if (-1 != index) {

				parent = path.substring(0, index);
			}
			return parent;
		}

		return "";
	}

	public String getFileName() {
		if (path != null) {
			int index = path.lastIndexOf('/');
			String fileName = null;
			if (-1 != index) {
				fileName = path.substring(index + 1);
			}
			return fileName;
		}
		return null;
	}

	public boolean matches(String pathName) {
		if (path != null && pathName != null) {
			// A query exactly one character longer than the path loses its first character before
			// the case-insensitive compare, so "/A/b.htm" matches an entry "a/b.htm".
			int dt = pathName.length() - path.length();
			if (dt == 1) {
				pathName = pathName.substring(1);
			}
			return path.equalsIgnoreCase(pathName);
		}
		return false;
	}
}
