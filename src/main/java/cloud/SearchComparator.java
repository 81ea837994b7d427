/*
 * Orders search results like PinyinTimeComparator, but the filter task's type decides: pinyin
 * alphabetically for a nonzero type, and time with the newest first for type 0.
 */
package cloud;

import com.torbedor.iReader.cloud3.vo.ShelfBook;

import java.util.Comparator;

class SearchComparator implements Comparator<ShelfBook>
{
	final SearchFilterTask parent;

	SearchComparator(SearchFilterTask pt)
	{
		this.parent = pt;
	}

	@Override
	public int compare(ShelfBook first, ShelfBook second)
	{
		return compareAlbums(first, second);
	}

	public int compareAlbums(ShelfBook first, ShelfBook second)
	{
		int result = 0;
		if (parent.type != 0)
		{
			String firstPinyin = first.getPinYin();
			String secondPinyin = second.getPinYin();
			result = firstPinyin.compareTo(secondPinyin);
		}
		else
		{ // 默认降序
			// Example: times 5 and 9 give 1, so 9 sorts ahead; equal times keep their order.
			result = first.getTime() > second.getTime() ? -1 : (first.getTime() < second.getTime() ? 1 : 0);
		}
		return result;
	}
}
