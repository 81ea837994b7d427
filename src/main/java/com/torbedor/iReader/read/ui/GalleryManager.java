/*
 * Shows an image gallery from the reader core over the reading activity. show() fetches the
 * gallery for an index, inflates a GalleryRelativeLayout holding a ViewPager and adds it to the
 * host. In frame mode it sits inside the original image rectangle with a page indicator; in pinch
 * mode it fills the screen with a caption bar. The adapter gives each page view an id equal to its
 * position, which is how getImageViewAt finds pages again. close() detaches the layout and resets
 * the open state. handleKey, onTouch and isTouchInside let the host route input to the gallery.
 */
package com.torbedor.iReader.read.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.engine.JNIGalleryImageInfo;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.ui.extension.view.PinchImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

public class GalleryManager implements View.OnClickListener
{

    private JNIGalleryImageInfo imageInfo;

    /**
     * Guards show() so that an open gallery is not inflated twice.
     */
    private boolean galleryShowing ; // 内容图片区显示半屏图片标记

    int pageCount;

    GalleryRelativeLayout galleryLayout;

    int galleryIndex; // 内容图片区显示半屏图片组标记
    
    private ViewPager viewPager;

    /**
     * Loaded only in pinch mode and given to each PinchImageView as its background; close() clears
     * it.
     */
    private Bitmap frameBackground; // 边框唯一图片背景

    Rect imageRect; // 当前显示原始矩形区域

    View bottomBar;

    private TextView bottomTitle, bottomContent, bottomIndex, bottomCount;
    private ScrollView bottomScrollView;

    /**
     * Together with firstOpen, this means only the first page built after opening gets the open
     * animation. close() sets firstOpen back to true.
     */
    private boolean needOpenAnim=true;

    private boolean firstOpen = true;

    private long lastEventTime=0;
    /**
     * 图片显示模式 1 表示加边框
     */
    public static final int MODE_FRAME = 1;

    /**
     * 图片显示模式 2 表示按比例显示
     */
    public static final int MODE_PINCH = 2;

    // 图片显示方式 目前分两种
    int galleryMode = MODE_FRAME;

    int currentPage = 0;

    private Activity_BookBrowser_TXT host;

    core readerCore;

    public GalleryManager(Activity_BookBrowser_TXT host, core readerCore)
    {
        this.host = host;
        this.readerCore = readerCore;
    }

    @SuppressLint("RtlHardcoded")
	public void show(Rect rect, int mode, int page, int galleryIndex,boolean isNeedOpenAnim)
    {
        // A different group index closes the current gallery first, so the new one replaces it.
        // The same index while already showing does nothing.
        if (this.galleryIndex != galleryIndex)
        {
            close();
        }

        if (!galleryShowing)
        {
            // If the info is null, nothing is shown and galleryShowing stays false.
            imageInfo = readerCore.getCurGalleryInfo(galleryIndex);
            if (imageInfo != null)
            {
                this.needOpenAnim =isNeedOpenAnim;
                // These fields must be set before bindBottomViews, which reads galleryMode and
                // currentPage.
                this.currentPage = page; // 图片预览的当前显示图片序号
                this.galleryMode = mode; // 图片显示模式 1 表示加边框
                this.galleryIndex = galleryIndex; // 内容图片区显示半屏图片组标记
                this.imageRect = rect;  // 当前显示原始矩形区域

                galleryShowing = true;
                galleryLayout = (GalleryRelativeLayout) View.inflate(host, R.layout.gallery_viewpager, null);
                viewPager = (ViewPager) galleryLayout.findViewById(R.id.gallery_viewpager);
                List<String> imageList = imageInfo.getGalleryImages(); // 图片集数组 只是bitmap的url
                pageCount = imageList.size();
                bindBottomViews(galleryLayout);

                if (galleryMode == MODE_FRAME)
                {  
                    // Keeps two pages on each side of the current one alive in the pager.
                    viewPager.setOffscreenPageLimit(2);//是否保留边界page
                    galleryLayout.setShowIndicator(true);
                    // The indicator is 1-based: page 0 of 5 images shows "1 / 5".
                    galleryLayout.setPageCounts(page + 1, pageCount);
                    galleryLayout.setBackgroundColor(0xff000000);
                } else
                {
                    // 边框唯一图片背景
                    frameBackground = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.image_frame_bg); 
                }

                GalleryPagerAdaper adapter = new GalleryPagerAdaper(imageList);
                viewPager.setAdapter(adapter);

                viewPager.setOnPageChangeListener(new GalleryPageChangeListener(this));
                viewPager.setCurrentItem(page);

                FrameLayout.LayoutParams params;
                params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                // Frame mode sizes the gallery to the rectangle and places it with top and left
                // margins. For example, rect (40,100,680,580) gives 640 by 480 at margins 40 and
                // 100. Pinch mode fills the parent.
                if (mode == MODE_FRAME)
                {
                    params = new FrameLayout.LayoutParams(rect.width(), rect.height());
                    params.leftMargin = rect.left;
                    params.topMargin = rect.top;
                    params.gravity = Gravity.TOP | Gravity.LEFT;
                }
                host.addContentView(galleryLayout, params);
            }
        }
    }

    /**
     * 带字体并且图片占满屏时 底部信息处理
     * 
     * @param position
     */
    @SuppressLint("SetTextI18n")
	void updateBottomInfo(int position)
    {
        // Applies only in pinch mode, after the bar has been bound and gallery info loaded.
        if (galleryMode != MODE_PINCH || bottomBar == null || imageInfo == null)
            return;

        PinchImageView image = getImageViewAt(position);
        if (image != null)
        {
            // The bar is shown only while the image is at its starting scale; any zoom hides it.
            if (image.mScaleAdjust == image.mStartingScale)
            {
                bottomBar.setVisibility(View.VISIBLE);
            } else
            {
                bottomBar.setVisibility(View.GONE);
            }
        }

        // The index shows position + 1, while title and content are taken at currentPage, so both
        // caption lists need an entry at that index.
        bottomIndex.setText(String.valueOf(position + 1));
        bottomCount.setText(" / " + imageInfo.getGalleryImages().size());

        String title = imageInfo.getGalleryMainTitles().get(currentPage);
        String content = imageInfo.getGallerySubTitles().get(currentPage);
        if (ConfigMgr.getInstance().getReadConfig().mLanguage)
        {
            title = core.convertStrFanJian(title, 1);
            content = core.convertStrFanJian(content, 1);
        }

        // Cases: both present shows title and content; only a title hides the title row and shows
        // the title in the content area; only content hides the title row; neither hides both.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content))
        {
            bottomTitle.setVisibility(View.GONE);
        } else
        {
            bottomTitle.setVisibility(View.VISIBLE);
            bottomTitle.setText(title);
        }

        if (TextUtils.isEmpty(content))
        {
            bottomScrollView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(title))
            {
                bottomScrollView.setVisibility(View.VISIBLE);
                bottomContent.setText(title);
            }
        } else
        {
            bottomScrollView.setVisibility(View.VISIBLE);
            bottomContent.setText(content);
        }
    }

    /**
     * 找到图片下面的标题文字链接
     * 
     * @param view
     */
    private void bindBottomViews(View view)
    {
        if (galleryMode == MODE_PINCH)
        {
            bottomBar = view.findViewById(R.id.gallery_bottom_ll);
            bottomTitle = (TextView) view.findViewById(R.id.gallery_bottom_title);
            bottomContent = (TextView) view.findViewById(R.id.gallery_bottom_content);
            bottomIndex = (TextView) view.findViewById(R.id.gallery_bottom_index);
            bottomCount = (TextView) view.findViewById(R.id.gallery_bottom_count);
            bottomScrollView = (ScrollView) view.findViewById(R.id.gallery_bottom_scrollview);
            updateBottomInfo(currentPage);
        }
    }

    /**
     * Only pinch mode handles keys; otherwise false lets the host handle them. While showing,
     * volume and search keys are swallowed. Menu and back dismiss the current image and report
     * handled, even when no shown image is found.
     */
    public boolean handleKey(int keyCode, KeyEvent event)
    {	//点返回键时退出，如果是加框模式不支支持Key
        boolean handled = false;	
        if(galleryMode!=MODE_PINCH)
        	return handled;
        switch (keyCode)
        {
        case KeyEvent.KEYCODE_VOLUME_UP:  	//音量上
        case KeyEvent.KEYCODE_VOLUME_DOWN:  //音量下
        case KeyEvent.KEYCODE_SEARCH:  //搜索键
            if (galleryShowing)
            {
                handled = true;
            }
            break;
        case KeyEvent.KEYCODE_MENU:
            if (galleryShowing && viewPager != null)
            {
                dismissCurrent();
                handled = true;
            }
            break;
        case KeyEvent.KEYCODE_BACK:
            if (galleryShowing && viewPager != null)
            {
                dismissCurrent();
                handled = true;
            }
        }

        return handled;
    }

    private void dismissCurrent()
    {
        PinchImageView image = getCurrentImageView();
        if (image != null && image.isShown())
        {
            image.dismiss();
        }
    }

    /**
     * Returns false when no pager exists, that is before show() or after close().
     */
    public boolean onTouch(MotionEvent event)
    {
    	if(viewPager==null)
    		return false;

        return viewPager.onTouchEvent(event);
    }

    /**
     * Frame mode only, since 1 is MODE_FRAME. The bounds are strict, so a touch exactly on an edge
     * counts as outside. With rect (40,100,680,580), point (40,200) is outside and (41,200) is
     * inside.
     */
    public boolean isTouchInside(MotionEvent event)
    {
    	if(galleryMode!=1)
    		return false;

        boolean result = false;

        float x = event.getX();
        float y = event.getY();

        if (viewPager != null && x > imageRect.left && x < imageRect.right && y > imageRect.top
                && y < imageRect.bottom)
        {
            result = true;
        }

        return result;
    }

    public PinchImageView getCurrentImageView()
    {
        return getImageViewAt(currentPage);
    }

    /**
     * Works because instantiateItem sets each view's id to its position. Only pages currently
     * attached to the pager are found; any other position gives null.
     */
    public PinchImageView getImageViewAt(int position)
    {
        if (viewPager != null && viewPager.findViewById(position) != null
                && viewPager.findViewById(position) instanceof PinchImageView)
            return (PinchImageView) viewPager.findViewById(position);
        else
            return null;
    }

    /**
     * The layout and pager references are dropped only when the layout was attached to a parent.
     */
    public void close()
    {
    	firstOpen=true;
    	frameBackground=null;
    	 // 显示半屏图片标志记
        galleryShowing = false;

        if (galleryLayout != null)
        {
            ViewParent parent = galleryLayout.getParent();
            if (parent != null)
            {
                ((ViewGroup) parent).removeView(galleryLayout);
                galleryLayout = null;
                viewPager=null;
            }
        }
    }

    /**
     * Only frame-mode pages get a click listener, which carries the page index.
     */
    private void bindClick(View child, int index)
    {
        if (galleryMode == 1)
            child.setOnClickListener(new GalleryBindClickListener(this, index));
    }

    /**
     * 按比例加载bitmap,用于加框放置在矩形可以放下的最大图片
     * 
     * @param src
     * @return Bitmap
     */
    private Bitmap loadBitmap(String src)
    {
        // Two passes over one stream: the first reads only the bounds, then reset() rewinds it for
        // the real decode. This relies on the stream from createResStream supporting reset. A null
        // imageRect gives sample size 1.
        Bitmap bitmap = null;
        InputStream is;
        try
        {
            is = readerCore.createResStream(src);
        } catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(is, null, options);

        if (options.outWidth < 1 || options.outHeight < 1)
        {
            FILE.close(is);
            return null;
        }

        options.inSampleSize= this.calcSampleSize(options,
                imageRect == null ? 0 : imageRect.width(), imageRect == null ? 0 : imageRect.height());

        options.inJustDecodeBounds = false;
        if (is != null)
        {
            try
            {
                is.reset();
            } catch (IOException e1)
            {
                e1.printStackTrace();
            }
        }

        // For example, "a.jpg" with sample size 2 gives the key "a.jpg_2", so each sample size is
        // cached separately.
        String cacheKey = buildCacheKey(src, options.inSampleSize);
        bitmap = VolleyLoader.getInstance().get(cacheKey, 0, 0);
        if (BitmapUtil.isInvalid(bitmap))
        {
            bitmap = BitmapUtil.decodeStream(is, options);
        }
        FILE.close(is);
        VolleyLoader.getInstance().addCache(cacheKey, bitmap);
        if (bitmap == null)
        {
            return null;
        }
        return bitmap;
    }

    private String buildCacheKey(String src, int sampleSize)
    {
        if (!TextUtils.isEmpty(src))
        {
            return src + "_" + sampleSize;
        }
        return "";
    }

    // 计算使图片不超过目标尺寸的采样率
    private int calcSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
    {
        // Starts from the ratio of the shorter side, then raises the size until the pixel count
        // fits. For example, 2000 by 1000 into 500 by 400 gives round(1000/400) = 3. Then
        // 2,000,000 / 9 is about 222,222, more than 200,000, so it becomes 4, and 2,000,000 / 16 =
        // 125,000 fits. A zero target size returns 1.
        int inSampleSize = 1;
        final int height = options.outHeight;
        final int width = options.outWidth;
        if (reqHeight != 0 && reqWidth != 0)
        {
            if (height > reqHeight || width > reqWidth)
            {
                if (width > height)
                {
                    inSampleSize = Math.round((float) height / (float) reqHeight);
                } else
                {
                    inSampleSize = Math.round((float) width / (float) reqWidth);
                }
                final float totalPixels = width * height;
                final float totalReqPixelsCap = reqWidth * reqHeight;
                while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap)
                {
                    inSampleSize++;
                }
            }
        }
        return inSampleSize;
    }

    public class GalleryPagerAdaper extends PagerAdapter
    {
        private LinkedList<View> recycledViews = new LinkedList<View>();

        private List<String> pageUrls;

        public GalleryPagerAdaper(List<String> pageUrls)
        {
            this.pageUrls = pageUrls;
            recycledViews.clear();
        }

        @Override
        public void notifyDataSetChanged()
        {
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount()
        {
            return pageUrls == null ? 0 : pageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            View oldView= (View)object;
            container.removeView(oldView);
        }
        /**
         * 在这里加载图片
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            String url = pageUrls.get(position);
            Bitmap bitmap = null;
            ImageView image;
            if(galleryMode == MODE_PINCH){
                bitmap = loadFullBitmap(url); // 在这里加载图片                        
                PinchImageView im = new PinchImageView(host);
                image=im;
                im.setisHasOpenAnim(firstOpen);
                if(firstOpen){
                    firstOpen=false;
                    im.setisNeedAnimationOnShow(needOpenAnim);
                }
                im.setImageViewRect(imageRect);                    // 原始图片矩形区间
                im.setImageViewBgNinePath(frameBackground);      // 边框唯一图片背景
                im.setStartingPosition(imageRect.centerX(), imageRect.centerY()); // 初始位置
                if(bitmap!=null){
                    im.setInitalScale((float)imageRect.width()/bitmap.getWidth());    //新的初始比例
                }
                im.setonImageViewStateChangeListener(new GalleryImageStateListener(GalleryManager.this, position));  
            }else {
                    bitmap = loadBitmap(url);   // 在这里加载图片  
                    image = new ImageView(host);
                    image.setOnTouchListener(new GalleryImageTouchListener(GalleryManager.this));
            }
            image.setId(position);
            image.setImageBitmap(bitmap);
            bindClick(image, position);
            container.addView(image);
            return image;
        }

        /**
         * In-range positions report POSITION_UNCHANGED and all others POSITION_NONE.
         */
        public int getItemPosition(int position, Object object)
        {
            return position >= 0 && position < getCount() ? POSITION_UNCHANGED : POSITION_NONE;
        }
    }

    @Override
    public void onClick(View v)
    {
        if (imageInfo != null && imageInfo.getGalleryImages() != null)
        {
            String url = imageInfo.getGalleryImages().get(currentPage);
        }
    }

    public boolean isShowing()
    {
        return galleryShowing;
    }

    /**
     * Decodes as sharply as memory allows. It first checks the cache under the key for sample size
     * 1, then tries sample sizes 1, 2, 3 and so on up to the size that fits the screen. Any
     * exception or OutOfMemoryError moves on to the next size; with a maximum of 3, it tries 1, 2
     * and 3, then stops.
     */
    private Bitmap loadFullBitmap(String src)
    {
        Bitmap bitmap = null;
        InputStream is;
        try
        {
            is = readerCore.createResStream(src);
        } catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(is, null, options);

        if (options.outWidth < 1 || options.outHeight < 1)
        {
            FILE.close(is);
            return null;
        }

        DisplayMetrics dm= APP.getAppContext().getResources().getDisplayMetrics();
        int maxSampleSize=this.calcSampleSize(options,dm.widthPixels,dm.heightPixels);//得到最小分辨加载图片
        options.inSampleSize = 1;
        options.inJustDecodeBounds = false;
        String cacheKey = buildCacheKey(src, options.inSampleSize);
        bitmap = VolleyLoader.getInstance().get(cacheKey, 0, 0);
        int inSampleSize=1;
        // The post-increment sets the current size before raising the counter, so the break fires
        // once the counter passes maxSampleSize.
        while(BitmapUtil.isInvalid(bitmap)){
            if(inSampleSize>maxSampleSize)
                break;
            options.inSampleSize=inSampleSize++;
            try
            {
                is.reset();
                bitmap=BitmapFactory.decodeStream(is,null,options);
            }
            catch(Exception e)
            {
                continue;
            }
            catch (OutOfMemoryError e)
            {
                continue;
            }
        }

        FILE.close(is);
        if (!BitmapUtil.isInvalid(bitmap))
        {
            // Only a valid bitmap is cached, always under the sample-1 key, even when a larger
            // sample size produced it.
            VolleyLoader.getInstance().addCache(cacheKey, bitmap);
        }

        if (bitmap == null || bitmap.isRecycled())
        {
            return null;
        }

        return bitmap;
    }
}
