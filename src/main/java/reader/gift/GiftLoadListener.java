/*
 * Callback that receives a parsed gift together with its loaded image.
 */
package reader.gift;

import android.graphics.Bitmap;

public interface GiftLoadListener {

	/** 设置礼包信息 */
	void setGift(GiftInfo gift, Bitmap bitmap);
}
