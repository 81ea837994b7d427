/*
 * Orders shelf books for LocalFilterTask. Any nonzero sort type, so both 1 and 2, compares pinyin
 * strings alphabetically; type 0 compares times with the newest first.
 */
package cloud;

import com.torbedor.iReader.cloud3.vo.ShelfBook;

import java.util.Comparator;

class PinyinTimeComparator implements Comparator<ShelfBook>
{
	final LocalFilterTask parent;

	PinyinTimeComparator(LocalFilterTask p)
	{
		this.parent = p;
	}

	@Override
	public int compare(ShelfBook first, ShelfBook second)
	{
		return compareAlbums(first, second);
	}

	public int compareAlbums(ShelfBook first, ShelfBook second)
	{
		int result = 0;
		if (parent.sortType != 0)
		{// 拼音
			String firstPinyin = first.getPinYin();
			String secondPinyin = second.getPinYin();
			result = firstPinyin.compareTo(secondPinyin);
		}
		else
		{// 时间 默认降序
			// Example: times 5 and 9 give 1, so the book with time 9 comes first. Equal times give
			// 0 and keep their order, because Collections.sort is stable.
			result = first.getTime() > second.getTime() ? -1 : (first.getTime() < second.getTime() ? 1 : 0);
		}
		return result;
	}
}
