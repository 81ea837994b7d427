/*
 * Reads a sitemap-style HTML contents file line by line, treating a line as a list open, list
 * close or list item when a whole-line regex finds <UL>, </UL> or <LI> in it. parseSections
 * records each <UL> block as a Section with 1-based line numbers, grouped by nesting depth.
 * loadChapter and loadNodes then reopen the file, skip to those lines, and build ChmChapterItem
 * lists from "Name" and "Local" params, marking items that own a nested block as folders.
 * parseItems instead builds one flat list with a level per item. parseSections must run before the
 * loaders so that sections, filePath and charset are set.
 */
package chm;

import com.torbedor.iReader.JNI.parser.ChapterItem;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class ChmTocParser {
	private static final int BUFFER_SIZE = 2048;
	private static final int TYPE_NONE = 0x00;
	private static final int TYPE_FOLDER = 0x01;
	private static final int TYPE_TOPIC = 0x02;
	private static final int TYPE_LINK = 0x03;
	private static final int TYPE_SITE = 0x04;
	private static final int TYPE_LIMIT = 0x05;
	private static final int FLAG_ENTRY = 0x01;
	private static final int FLAG_INDENT = 0x10;
	private static final int FLAG_SKIP = 0x100;
	private static final int FLAG_BLOCK = 0x1000;
	private static final int LEVEL_MASK = FLAG_INDENT | FLAG_ENTRY;
	private static final int OPEN_MASK = FLAG_BLOCK | LEVEL_MASK;
	/**
	 * ulPattern and ulClosePattern both match a line holding <UL>, so ulPattern has to be tested
	 * first; ulClosePattern then decides only for lines with </UL>.
	 */
	private static final Pattern ulPattern = Pattern.compile(".*<\\s*UL\\s*>.*",//$NON-NLS-1$
			Pattern.CASE_INSENSITIVE);
	private static final Pattern ulClosePattern = Pattern.compile(".*<\\/?\\s*UL\\s*>.*",//$NON-NLS-1$
			Pattern.CASE_INSENSITIVE);
	private static final Pattern liPattern = Pattern.compile(".*<\\s*LI\\s*>.*",//$NON-NLS-1$
			Pattern.CASE_INSENSITIVE);
	public int mode;
	String filePath;
	String charset;
	boolean cancelled;
	/**
	 * sectionLevels.get(d) lists the blocks opened at nesting depth d in file order, and a
	 * Section's parentIndex points into the list at depth d - 1.
	 */
	ArrayList<ArrayList<Section>> sectionLevels = new ArrayList<ArrayList<Section>>(
			8);
	ArrayList<Section> currentSections;
	/**
	 * Shared result list: loadChapter and loadNodes clear it, parseItems only appends to it, and
	 * getItems returns this same instance.
	 */
	ArrayList<ChapterItem> items = new ArrayList<ChapterItem>(8);

	/**
	 * Only sets the flag. Each loop tests it between lines, so a running parse stops at its next
	 * check and keeps what it has collected.
	 */
	public void cancel() {
		cancelled = true;
	}

	public boolean parseSections(String filePath, String charset) {
		if (filePath != null) {
			this.charset = charset;
			cancelled = false;
			this.filePath = filePath;
			sectionLevels.clear();
			boolean result = true;
			try {
				FileReader fr = new FileReader(filePath);
				BufferedReader br = new BufferedReader(fr);
				Matcher ulMatcher = ulPattern.matcher("");
				Matcher ulCloseMatcher = ulClosePattern.matcher("");
				Matcher liMatcher = liPattern.matcher("");
				// currentIndex counts the <LI> lines seen so far in the list at the current depth;
				// it starts at -1 so that the first item gets index 0.
				int currentDepth = 0;
				int currentIndex = -1;
				int currentLineNo = 0;
				while (!cancelled) {
					String line = br.readLine();
					if (line == null) {
						break;
					}
					currentLineNo++;
					ulMatcher.reset(line);
					ulCloseMatcher.reset(line);
					liMatcher.reset(line);
					if (ulMatcher.matches()) {
						// The parent is the last block recorded one depth up, which is the block
						// still open around this line; at depth 0 it is -1.
						int parent = -1;
						if (currentDepth > 0) {
							ArrayList<Section> parentSections = sectionLevels
									.get(currentDepth - 1);
							parent = parentSections.size() - 1;
						}
						// endLine stays 0 until the matching close is seen. The last argument, the
						// index of the item this block sits under, is stored in Section.level and
						// restored into currentIndex on close.
						Section newSection = new Section(currentLineNo, 0, parent,
								currentIndex);
						ArrayList<Section> sectionLevel = null;
						if (sectionLevels.size() <= currentDepth) {
							sectionLevel = new ArrayList<Section>();
							sectionLevels.add(sectionLevel);
						} else {
							sectionLevel = sectionLevels.get(currentDepth);
						}
						currentIndex = -1;
						sectionLevel.add(newSection);
						currentDepth++;
					} else if (ulCloseMatcher.matches()) {
						ArrayList<Section> sectionLevel = null;
						if (currentDepth > 0) {
							sectionLevel = sectionLevels.get(--currentDepth);
						}
						// A close with nothing open ends the whole scan and keeps the sections
						// found so far.
						if (sectionLevel == null) {
							break;
						}
						Section section = sectionLevel
								.get(sectionLevel.size() - 1);
						if (section == null) {
							break;
						}
						section.endLine = currentLineNo;
						currentIndex = section.level;
					} else if (liMatcher.matches()) {
						currentIndex++;
					}
				}
				br.close();
			} catch (IOException e) {
				// the sections read so far are kept
				result = false;
			} catch (PatternSyntaxException e2) {
				// the sections read so far are kept
			}
			return result;
		}
		return false;
	}

	/**
	 * Lists the direct items of block sectionLevels[depth][index], with a ".." entry first when
	 * depth > 0. Each item followed by a nested block becomes a folder, and its depth field holds
	 * that block's index in the next level.
	 */
	public ArrayList<ChapterItem> loadChapter(int depth, int index) {
		ArrayList<Section> currentSections = sectionLevels.get(depth);
		ArrayList<Section> subItems = null;
		if (depth < sectionLevels.size() - 1) {
			subItems = sectionLevels.get(depth + 1);
		}
		Section section = currentSections.get(index);
		items.clear();
		if (depth != 0) {
			ChmChapterItem parent = new ChmChapterItem("..", "..",
					section.level);
			items.add(parent);
		}
		cancelled = false;
		int expandItemIndex = 0;
		Section expandSection = null;
		// Picks the first next-level block starting after this block's <UL> line, with
		// expandItemIndex as its index. Because each level is in file order, later nested blocks
		// follow from subItems in sequence.
		if (subItems != null) {

			for (int i = 0; i < subItems.size(); i++) {
				if (cancelled) {
					break;
				}
				expandSection = subItems.get(i);
				expandItemIndex = i;

				if (expandSection.startLine > section.startLine) {
					break;
				}
				expandSection = null;

			}
		}
		if (cancelled) {
			return items;
		}
		try {
			InputStreamReader isr = new InputStreamReader(new FileInputStream(
					filePath), charset);
			BufferedReader br = new BufferedReader(isr);

			int skipCount = 0;
			while (true) {

				skipCount++;
				if (skipCount > section.startLine) {
					break;
				}
				if (cancelled) {
					break;
				}
				br.readLine();
			}
			int currentLineNo = section.startLine;
			Matcher liMatcher = liPattern.matcher("");
			ChmChapterItem chapterItem = null;
			while (!cancelled) {
				String line = br.readLine();
				if (line == null) {
					break;
				}
				currentLineNo++;
				// An endLine of 0 means the block was never closed, so reading runs to end of
				// file.
				if (currentLineNo > section.endLine && section.endLine != 0) {
					break;
				}
				liMatcher.reset(line);
				if (expandSection != null
						&& currentLineNo == expandSection.startLine) {
					for (int j = expandSection.startLine; j <= expandSection.endLine - 1; j++) {
						if (cancelled) {
							break;
						}
						br.readLine();
					}
					currentLineNo = expandSection.endLine;
					int lastItemIndex = items.size() - 1;
					ChmChapterItem lastChapterItem = (ChmChapterItem) items
							.get(lastItemIndex);
					lastChapterItem.folder = true;
					lastChapterItem.depth = expandItemIndex;
					expandItemIndex++;

					if (subItems.size() > expandItemIndex) {
						expandSection = subItems.get(expandItemIndex);
					} else {
						expandSection = null;
					}
				} else if (liMatcher.matches()) {

					chapterItem = new ChmChapterItem();
					items.add(chapterItem);
				} else {
					if (chapterItem != null) {
						// Only lines that split into exactly three parts on '=' are used, such as
						// <param name="Name" value="X">; the middle part names the param and the
						// third holds the quoted value, which must have at least one character.
						String[] tmp = line.split("=");
						if (tmp.length == 3) {
							int first = tmp[2].indexOf('"');
							int last = tmp[2].lastIndexOf('"');
							if (first != -1 && last != -1 && last > first + 1) {

								String value = tmp[2].substring(first + 1,
										last);
								if (tmp[1].indexOf("Name") != -1) {
									chapterItem.mName = value;
								} else if (tmp[1].indexOf("Local") != -1) {
									chapterItem.path = value;
								}
							}
						}
					}
				}
			}
			br.close();

		} catch (IOException e) {
		}
		return items;
	}

	/**
	 * Works like loadChapter, but gathers the items of every block in sectionLevels[depth] whose
	 * siblingIndex, level and parentIndex equal the given block's. It starts from the first such
	 * block and reads them all in one pass through the file.
	 */
	public ArrayList<ChapterItem> loadNodes(int depth, int index) {
		ArrayList<Section> currentSections = sectionLevels.get(depth);
		ArrayList<Section> subItems = null;
		if (depth < sectionLevels.size() - 1) {
			subItems = sectionLevels.get(depth + 1);
		}

		Section currentSection = currentSections.get(index);
		Section section = currentSection;
		int level = currentSection.siblingIndex;
		int sublevel = currentSection.level;
		// start from the first section at the same position
		for (int i = 0; i < index; i++) {
			Section candidate = currentSections.get(i);
			if (candidate.siblingIndex == level && candidate.level == sublevel
					&& candidate.parentIndex == currentSection.parentIndex) {
				section = candidate;
				index = i;
				break;
			}
		}
		items.clear();
		if (depth != 0) {
			ChmChapterItem parent = new ChmChapterItem("..", "..",
					section.level);
			items.add(parent);
		}
		cancelled = false;
		int expandItemIndex = 0;
		Section expandSection = null;
		if (subItems != null) {

			for (int i = 0; i < subItems.size(); i++) {
				if (cancelled) {
					break;
				}
				expandSection = subItems.get(i);
				expandItemIndex = i;

				if (expandSection.startLine > section.startLine) {
					break;
				}
				expandSection = null;

			}
		}
		if (cancelled) {
			return items;
		}
		try {
			InputStreamReader isr = new InputStreamReader(new FileInputStream(
					filePath), charset);
			BufferedReader br = new BufferedReader(isr);

			// skip until start line
			int skipCount = 0;
			while (true) {

				skipCount++;
				if (skipCount > section.startLine) {
					break;
				}
				if (cancelled) {
					break;
				}
				br.readLine();
			}
			Matcher liMatcher = liPattern.matcher("");
			int currentLineNo = section.startLine;
			ChmChapterItem chapterItem = null;
			// Each pass reads one matching block, then moves index to the next matching one;
			// running out of sections ends the loop.
			while (index < currentSections.size()) {
				if (cancelled) {
					break;
				}
				// An unclosed block gets Integer.MAX_VALUE as its end, and this also changes the
				// stored Section.
				if (section.endLine == 0) {
					section.endLine = Integer.MAX_VALUE;
				}
				// skip the lines between the previous block and this one's start line
				while (currentLineNo < section.startLine && !cancelled) {
					br.readLine();
					currentLineNo++;
				}
				while (!cancelled) {
					String line = br.readLine();
					if (line == null) {
						break;
					}
					currentLineNo++;
					if (currentLineNo > section.endLine) {
						break;
					}
					if (line.length() < 3) {
						continue;
					}
					liMatcher.reset(line);
					if (expandSection != null
							&& currentLineNo == expandSection.startLine) {
						for (int j = expandSection.startLine; j <= expandSection.endLine - 1; j++) {
							if (cancelled) {
								break;
							}
							br.readLine();
						}
						currentLineNo = expandSection.endLine;
						int lastItemIndex = items.size() - 1;
						ChmChapterItem lastChapterItem = (ChmChapterItem) items
								.get(lastItemIndex);
						// An item that already owns a nested block keeps its first depth value.
						if (!lastChapterItem.folder) {
							lastChapterItem.folder = true;
							lastChapterItem.depth = expandItemIndex;
						}
						expandItemIndex++;
						if (subItems.size() > expandItemIndex) {
							expandSection = subItems.get(expandItemIndex);
						} else {
							expandSection = null;
						}
					} else if (liMatcher.matches()) {
						chapterItem = new ChmChapterItem();
						items.add(chapterItem);
					} else {
						if (chapterItem != null) {
							parseAttribute(chapterItem, line);
						}
					}
				}
				index++;
				// find the next section at the same position
				while (index < currentSections.size()) {
					if (cancelled) {

						break;
					}
					section = currentSections.get(index);
					if (section.level == sublevel
							&& section.siblingIndex == level
							&& section.parentIndex == currentSection.parentIndex) {
						break;
					}
					index++;
				}
			}
			br.close();

		} catch (IOException e) {
		}
		return items;
	}

	/**
	 * Parses all chm items into a flat list, each with its nesting level.
	 * 
	 * @return the parsed items.
	 */
	public ArrayList<ChapterItem> parseItems(String filePath, String charset) {
		// Builds a flat list of items, each with mLevel taken from nesting, without recording
		// sections. A read error returns what was gathered so far, and only a null filePath
		// returns null.
		if (filePath != null) {
			this.charset = charset;
			cancelled = false;
			this.filePath = filePath;
			sectionLevels.clear();
			try {
				InputStreamReader isr = new InputStreamReader(
						new FileInputStream(this.filePath), this.charset);
				BufferedReader br = new BufferedReader(isr);
				Matcher ulMatcher = ulPattern.matcher("");
				Matcher ulCloseMatcher = ulClosePattern.matcher("");
				Matcher liMatcher = liPattern.matcher("");
				int currentLevel = 0;
				// flag holds FLAG_ENTRY once a <UL> has opened, and FLAG_INDENT from an <LI> until
				// the next close. Items and their attributes are taken only while both bits are
				// set.
				int flag = 0;
				ChmChapterItem chapterItem = null;
				int currentLineNo = 0;
				while (!cancelled) {
					String line = br.readLine();
					if (line == null) {
						break;
					}
					currentLineNo++;
					ulMatcher.reset(line);
					ulCloseMatcher.reset(line);
					liMatcher.reset(line);
					if (ulMatcher.matches()) {
						// The first <UL> leaves the level at 0 and each later one raises it, so a
						// list nested once gives level 1; the last item becomes a folder when the
						// new level is deeper than its own.
						if ((flag & FLAG_ENTRY) == FLAG_ENTRY) {
							currentLevel++;
						}
						if (chapterItem != null
								&& chapterItem.mLevel < currentLevel) {
							chapterItem.folder = true;
						}
						flag = flag | FLAG_ENTRY;
					} else if (ulCloseMatcher.matches()) {
						// FLAG_ENTRY is cleared only when a close arrives with the level already
						// at 0, and the level never drops below 0.
						if (currentLevel < 1) {
							flag = flag & ~FLAG_ENTRY;
						}
						flag = flag & ~FLAG_INDENT;
						if (currentLevel > 0) {
							currentLevel--;
						}
					} else if (liMatcher.matches()) {
						flag = flag | FLAG_INDENT;
						if ((flag & LEVEL_MASK) == LEVEL_MASK) {
							chapterItem = new ChmChapterItem();
							chapterItem.mLevel = currentLevel;
							items.add(chapterItem);
						}
					} else {

						if ((flag & LEVEL_MASK) == LEVEL_MASK) {
							parseAttribute(chapterItem, line);
						}
					}
				}
				br.close();
			} catch (IOException e) {
			} catch (PatternSyntaxException e2) {
			}
			return items;
		}
		return null;
	}

	/**
	 * Line range of one <UL> block, 1-based, where endLine is the line of its close, or 0 if none
	 * was seen.
	 */
	public final class Section {
		int startLine;
		int endLine;
		int parentIndex;
		int siblingIndex;
		/**
		 * Index of the <LI> in the enclosing list after which this block opens, or -1 if it opens
		 * before any item.
		 */
		int level;

		public Section() {

		}

		public Section(int startLine, int endLine, int parentIndex,
				int siblingIndex) {
			this.startLine = startLine;
			this.endLine = endLine;
			this.parentIndex = parentIndex;
			this.level = siblingIndex;
		}
	}

	/**
	 * <LI> <OBJECT type="text/sitemap"> <param name="ImageNumber" value="0">
	 * <param name="ImageNumber" value="1"> <param name="Name" value="èó—¶"> <param
	 * name="Local" value="content.htm#_1_2"> </OBJECT>
	 */
	protected void parseAttribute(ChmChapterItem chapterItem, String line) {
		// Takes the first quoted text after the first '=' as the param name, lower-cased, and the
		// first quoted text after the next '=' as its value. For <param name="Local"
		// value="a.htm"> this sets path to "a.htm"; only the names "name" and "local" are used.
		int index = line.indexOf('=');
		int tmpIndex = -1;
		if (-1 != index) {
			index += 1;
			tmpIndex = line.indexOf('"', index);
			if (-1 != tmpIndex) {
				index = tmpIndex;
				tmpIndex = line.indexOf('"', tmpIndex + 1);
				if (-1 != tmpIndex) {
					String name = line.substring(index + 1, tmpIndex)
							.toLowerCase();
					index = tmpIndex + 1;
					index = line.indexOf('=', index);
					if (-1 != index) {
						index += 1;
						tmpIndex = line.indexOf('"', index);
						if (-1 != tmpIndex) {
							index = tmpIndex;
							tmpIndex = line.indexOf('"', tmpIndex + 1);
							if (-1 != tmpIndex) {
								String value = line.substring(index + 1,
										tmpIndex);
								if (name.equals("name")) {
									chapterItem.mName = value;
								} else if (name.equals("local")) {
									chapterItem.path = value;
								}
							}
						}
					}
				}
			}
		}
	}

	public final ArrayList<ChapterItem> getItems() {
		return items;
	}

	public final ChapterItem getItem(int index) {
		if (index >= 0 && index < items.size()) {
			return items.get(index);
		}
		return null;
	}

}
