/*
 * Applies reader setting changes. Most setters store the value through ConfigMgr's read or general
 * config and mirror it into a local RenderConfig. When a reader core is attached, they push the
 * value to the core, often call applyConfigChange, then call onRefreshPage. With the no-argument
 * constructor the core is null, so only the stored config and renderConfig change. Setters that
 * use the core follow a fixed order: setConfig* calls first, then applyConfigChange, then the page
 * refresh.
 */
package com.torbedor.iReader.read.Config;

import android.app.Activity;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.read.Core.RenderConfig;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.DisplayUtil;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

public class ConfigChanger implements IConfigChanger{
    
    /**
     * Snapshot of the read config taken at construction. Several setters update only this copy
     * rather than the stored config.
     */
    private RenderConfig renderConfig ;
	/**
	 * May be null; every push to the rendering core is guarded by a null check.
	 */
	private core readerCore;

	public ConfigChanger(core readerCore){
		this.readerCore = readerCore;
		renderConfig = ConfigMgr.getInstance().getReadConfig().buildRenderConfig();
	}

	public ConfigChanger(){
		renderConfig = ConfigMgr.getInstance().getReadConfig().buildRenderConfig();
	}
	
	
	// font
	@Override
	public void sizeIn()
	{
		// Steps from renderConfig's current size, e.g. 18 becomes 19. changeFontSizeTo receives
		// renderConfig, and the core is then given renderConfig's size, so it gets whatever value
		// that call left. Unlike sizeTo, this refreshes without calling applyConfigChange.
		int fontSize = renderConfig.getFontSize()+1;
			ConfigMgr.getInstance().getReadConfig().changeFontSizeTo(fontSize,renderConfig);
			if( readerCore != null )
			{
				readerCore.setConfigFontSize(	renderConfig.getFontSize() );
				readerCore.onRefreshPage(true);
			}
		
	};

	@Override
	public void sizeOut()
	{
		int fontSize = renderConfig.getFontSize()-1;
			ConfigMgr.getInstance().getReadConfig().changeFontSizeTo(fontSize,renderConfig);
			if( readerCore != null )
			{
				readerCore.setConfigFontSize(	renderConfig.getFontSize() );
				readerCore.onRefreshPage(true);
			}
	};
	
	@Override
	public void sizeTo(int toSize)
	{
		// Besides the refresh, this also calls applyConfigChange, unlike sizeIn and sizeOut.
		ConfigMgr.getInstance().getReadConfig().changeFontSizeTo(toSize,renderConfig);
		if( readerCore != null )
		{
			readerCore.setConfigFontSize(	renderConfig.getFontSize() );
			readerCore.applyConfigChange();
			readerCore.onRefreshPage(true);
		}
	};
	@Override
	public void sizeToLevel(int level){
		
	}
	// brightness
	@Override
	public void brightnessTo(float lum)//亮度
	{
		ConfigMgr.getInstance().getReadConfig().changeBrightnessTo(lum);
	};
	@Override
	public void enableAutoBrightness(boolean enable)
	{
		ConfigMgr.getInstance().getReadConfig().enableAutoBrightness(enable);
	};

	// brightness
	@Override
	public void neightBrightnessTo(float lum)//夜间亮度
	{
		ConfigMgr.getInstance().getReadConfig().changeNeightBrightnessTo(lum);
	};
	@Override
	public void enableNeightAutoBrightness(boolean enable)
	{
		ConfigMgr.getInstance().getReadConfig().enableNeightAutoBrightness(enable);
	};

	// color background
	@Override
	public void bgImgTo(String base64ImageFileName)//背景图
	{
		ConfigMgr.getInstance().getReadConfig().changeBgImage(base64ImageFileName);
		
		
		// A null file name turns the background image off and a non-null one turns it on. The page
		// is refreshed with false, as in bgColorTo.
		renderConfig.isUseBgImgPath(base64ImageFileName != null );
		renderConfig.setBgImgPath(base64ImageFileName );
		if( readerCore != null )
		{
			readerCore.setConfigBg(	renderConfig.getBgColor() , renderConfig.getBgImgPath() , renderConfig.isUseBgImgPath() );
			readerCore.onRefreshPage(false);
		}
	};
	@Override
	public void bgColorTo(int color)
	{
		// Night mode is read before the color is stored, so the change can be detected afterwards.
		// applyConfigChange runs only when the new color flipped night mode; otherwise the
		// background is pushed and the page refreshed without it.
		boolean isNight = ConfigMgr.getInstance().getReadConfig().isNightMode();
		ConfigMgr.getInstance().getReadConfig().changeBgColor(color);
		
		renderConfig.isUseBgImgPath(false);
		renderConfig.setBgColor( color );
		if( readerCore != null )
		{
			int enableFlag = ConfigMgr.getInstance().getReadConfig().getEnableFlag();
			boolean newNight = ConfigMgr.getInstance().getReadConfig().isNightMode();
			readerCore.setConfigEnableFlag(enableFlag);  
			readerCore.setConfigBg(	renderConfig.getBgColor() , renderConfig.getBgImgPath() , renderConfig.isUseBgImgPath() );
			if( newNight != isNight )
				readerCore.applyConfigChange();
			
			readerCore.onRefreshPage(false);
		}
	};

	// color text
	@Override
	public void fontColorTo(int color)//字体颜色
	{
		ConfigMgr.getInstance().getReadConfig().changeFontColor(color);
		
		renderConfig.setFontColor(color);
		if( readerCore != null )
		{
			boolean isNight = ConfigMgr.getInstance().getReadConfig().isNightMode();
			
			readerCore.setConfigFontColor(renderConfig.getFontColor());
			readerCore.applyConfigChange();
			
			readerCore.onRefreshPage(true);
		}
	};
	@Override
	public void useBgImg( boolean use )//是否使用背景图
	{
		// Changes only the local renderConfig; neither the stored config nor the core is touched
		// here.
		renderConfig.isUseBgImgPath(use);
		markLayoutDirty(false);
	}
	// font
	@Override
	public void fontFamilyTo(String familyName,int fontType)//字体名字 
	{
		// Type 0 changes the main font family and any other value changes the En family. The
		// static flag and feature task 5 are set in both cases, even without a core.
		if( fontType == 0 ){
			ConfigMgr.getInstance().getReadConfig().changeFontFamilyTo(familyName,renderConfig);
			if( readerCore != null )
			{
				readerCore.setConfigFontFamily(renderConfig.getFontFamily());
				readerCore.applyConfigChange();
				readerCore.onRefreshPage(true);
			}
		}else{
			ConfigMgr.getInstance().getReadConfig().changeFontEnFamilyTo(familyName,renderConfig);
			if( readerCore != null )
			{
				readerCore.setConfigFontEnFamily(renderConfig.getFontEnFamily());
				readerCore.applyConfigChange();
				readerCore.onRefreshPage(true);
			}
		}

		Activity_BookBrowser_TXT.fontFamilyChanged = true;
		TaskMgr.getInstance().addFeatureTask(5);
	};
	@Override
	public void lineSpaceTo(float spacePercent)
	{
		// Stored only in renderConfig. The inner line spacing sent to the core is half the line
		// spacing, e.g. 0.4 gives 0.2.
		renderConfig.setLineSpace(spacePercent);
		if( readerCore != null )
		{
			readerCore.setConfigLineSpacePer(renderConfig.getLineSpace());
			readerCore.setConfigLineSpaceInnerPer(renderConfig.getLineSpace()*0.5f);
			readerCore.applyConfigChange();
			readerCore.onRefreshPage(true);
		}
	};
	@Override
	public void sectSpaceTo(float spacePercent)
	{
		renderConfig.setSectSapce(spacePercent);
		if( readerCore != null )
		{
			readerCore.setConfigSectSpacePer(renderConfig.getSectSpace());
			// Unlike line spacing, the inner section spacing equals the outer value.
			readerCore.setConfigSectSpaceInnerPer(renderConfig.getSectSpace());
			readerCore.applyConfigChange();
			readerCore.onRefreshPage(true);
		}
	};
	
	@Override
	public void indentCharTo(float n)
	{
		// Changes only the local renderConfig; the core is not updated here.
		renderConfig.setIndentWidth(n);
		markLayoutDirty(true);
	};
	@Override
	public void enableShowInfoBar(boolean enable)
	{
	};
	@Override
	public void enableRealBook(boolean enable)
	{
	};
	@Override
	public void paddingLRTo(int newPaddingL,boolean isRefresh)
	{
		RenderConfig conf = getRenderConfig();
		// One value sets both sides. updatePadding then pushes padding, with notch adjustments, to
		// the core and refreshes only if isRefresh is true.
		renderConfig.setPaddingLeft(newPaddingL);
		renderConfig.setPaddingRight(newPaddingL);
		updatePadding(false, isRefresh);

	};
	@Override
	public void paddingTBTo(int newPaddingT,boolean isRefresh)
	{
		RenderConfig conf = getRenderConfig();
		// One value sets both top and bottom; handled like paddingLRTo.
		renderConfig.setPaddingTop(newPaddingT);
		renderConfig.setPaddingBottom(newPaddingT);
		updatePadding(false, isRefresh);
	};


	public void marginLRTo(int newMargin,int Unit)
	{
		// The margin is set on renderConfig only; the Unit argument is not used.
		renderConfig.setMarginLeft(newMargin);
		renderConfig.setMarginRight(newMargin);
		markLayoutDirty(true);

		Util.pixelToIn(APP.getAppContext(), newMargin);
	};
	public void marginTBTo(int newMargin,int Unit)
	{
		renderConfig.setMarginTop(newMargin);
		renderConfig.setMarginBottom(newMargin);
		markLayoutDirty(true);
		
		Util.pixelToIn(APP.getAppContext(), newMargin);
	};

	// change config
	@Override
	public void themeTo(String themePath)
	{
		// changeThemeTo updates renderConfig, so the background, font color and enable flag sent
		// next all come from the new theme.
		ConfigMgr.getInstance().getReadConfig().changeThemeTo(themePath,renderConfig);
		if( readerCore != null )
		{
			readerCore.setConfigBg(	renderConfig.getBgColor() , renderConfig.getBgImgPath() , renderConfig.isUseBgImgPath() );
			
			readerCore.setConfigFontColor(renderConfig.getFontColor());
			
			int enableFlag = ConfigMgr.getInstance().getReadConfig().getEnableFlag();
			readerCore.setConfigEnableFlag(enableFlag);
			
			readerCore.applyConfigChange();
			readerCore.onRefreshPage(true);
		}
	};
	@Override
	public void styleTo(String stylePath)
	{
		// Pushes the spacing values from the new style, using the same half and equal inner
		// spacing as lineSpaceTo and sectSpaceTo, and applies it without calling onRefreshPage.
		ConfigMgr.getInstance().getReadConfig().changeStyleTo(stylePath,renderConfig);
		if( readerCore != null )
		{
			
			int enableFlag = ConfigMgr.getInstance().getReadConfig().getEnableFlag();
			
			readerCore.setConfigLineSpacePer(renderConfig.getLineSpace());
			readerCore.setConfigLineSpaceInnerPer(renderConfig.getLineSpace()*0.5f);
			
			readerCore.setConfigSectSpacePer(renderConfig.getSectSpace());
			readerCore.setConfigSectSpaceInnerPer(renderConfig.getSectSpace());		
			
			readerCore.setConfigEnableFlag(enableFlag);
			LOG.E("LOG","LineSpace:"+renderConfig.getLineSpace()+",SectSpace:"+renderConfig.getSectSpace());
			readerCore.applyConfigChange();
		}
	};
	@Override
	public void layoutTo(String layoutPath,int mTAG_layoutID,boolean resumPageView,boolean offLine )
	{
		RenderConfig conf = getRenderConfig();
		ConfigMgr.getInstance().getReadConfig().changeLayoutTo(layoutPath,mTAG_layoutID,renderConfig);
		// Uses the single-argument overload, which always refreshes the page after the new padding
		// is applied.
		updatePadding(offLine);
	};
	public void layoutModeTo(int typeLayout){
		ConfigMgr.getInstance().getReadConfig().changeLayoutModeTo(typeLayout,renderConfig);
	}

	// enable config
	public void enableNightMode(boolean enable,boolean notInShelf)//是否打开夜间模块
	{
		// The night flag is stored first, so the theme calls below see the new mode.
		ConfigMgr.getInstance().getGeneralConfig().changeNight(enable);
		
		// Inside the reader, the change goes through themeTo with the night style file or the
		// current day style. From the shelf it takes the branch below, which needs a core to do
		// anything beyond storing the flag.
		if( !notInShelf ){
			if( enable )
				themeTo(  ConfigMgr.getInstance().getReadConfig().mReadNightStyleFile );
			else
				themeTo( ConfigMgr.getInstance().getGeneralConfig().mReadCurrStyle );
		}else{
			if( readerCore != null )
			{
				if( enable )
					ConfigMgr.getInstance().getReadConfig().changeThemeTo(  ConfigMgr.getInstance().getReadConfig().mReadNightStyleFile ,renderConfig);
				else
					ConfigMgr.getInstance().getReadConfig().changeThemeTo( ConfigMgr.getInstance().getGeneralConfig().mReadCurrStyle ,renderConfig);
				
				int enableFlag = ConfigMgr.getInstance().getReadConfig().getEnableFlag();
					// Clears bit 0x2 and sets 0x10, 0x20 and 0x100, e.g. 0x3 becomes 0x131.
					enableFlag &= ~2;
					enableFlag |= 0x10 | 0x20 | 0x100;
					
					// A fresh RenderConfig is built from the updated read config to supply the
					// colors. This local renderConfig still receives the theme through
					// changeThemeTo above.
					RenderConfig rc = ConfigMgr.getInstance().getReadConfig().buildRenderConfig();
					
					readerCore.setConfigBg ( rc.getBgColor(), rc.getBgImgPath(), rc.isUseBgImgPath() ); 	
					readerCore.setConfigFontColor(rc.getFontColor());
					readerCore.setConfigEnableFlag(enableFlag);
					readerCore.applyConfigChange();
					readerCore.onRefreshPage(true);
				
			}
		}
	};
	public void enableTwoPage(boolean enable)//是否打开两页模式
	{
		ConfigMgr.getInstance().getReadConfig().enableTwoPage(enable);
		refreshReader();
	};
	public void enableCustomLightUp(boolean enable)//是否打开自定义亮度模式
	{
		ConfigMgr.getInstance().getReadConfig().enableCustomLightUp(enable);
	};
	public void enableRestMind(boolean enable)//是否打开护眼模式
	{
		ConfigMgr.getInstance().getReadConfig().enableRestMind(enable);
	};
	@Override
	public void enableShowSysBar(boolean enable)
	{
		ConfigMgr.getInstance().getReadConfig().enableShowSysBar(enable);
		refreshReader();
	};
	public void enableShowImmersive(boolean enable)
	{
		ConfigMgr.getInstance().getReadConfig().enableShowImmersive(enable);
		refreshReader();
	};
	public void enableShowLastLine(boolean enable)
	{
		ConfigMgr.getInstance().getReadConfig().enableShowLastLine(enable);
	};
	public void enableVolumeKey(boolean enable)
	{
		ConfigMgr.getInstance().getReadConfig().enableVolumeKey(enable);
		refreshReader();
	};
	public void enableGlobalRealBook(boolean enable)
	{
		// The local real-book flag can only stay on or turn off: it stays true only if it was
		// already true and enable is true. Enabling never sets it here.
		renderConfig.IsRealBookMode( renderConfig.IsRealBookMode() & enable);
		ConfigMgr.getInstance().getReadConfig().enableRealBook(enable);
		refreshReader();
		
	};

	public void enableGlobalIndent(boolean enable){
		renderConfig.setEnableIndent(enable);
		ConfigMgr.getInstance().getReadConfig().enableIndent(enable);
	}
	
	public void enableShowTopInfoBar(boolean enable)
	{
		renderConfig.setEnableShowTopInfoBar(enable);
		ConfigMgr.getInstance().getReadConfig().enableShowTopInfoBar(enable);
		refreshReader();
	};
	
	public void enableShowBottomInfoBar(boolean enable)
	{
		renderConfig.setEnableShowBottomInfoBar(enable);
		ConfigMgr.getInstance().getReadConfig().enableShowBottomInfoBar(enable);
		refreshReader();
	}
	
	public void enableShowBatteryNumber(boolean enable)
	{
		ConfigMgr.getInstance().getReadConfig().enableShowBatteryNumber(enable);
	};
	
	public void enableShowPositionByPage(boolean enable)
	{
		ConfigMgr.getInstance().getReadConfig().enableShowPositionByPage(enable);
	};
	public void enableFullScreenNextPage(boolean enable)
	{
		ConfigMgr.getInstance().getReadConfig().enableFullScreenNextPage(enable);
		refreshReader();
	};
	public void enableOpenGL(boolean enable)
	{
		ConfigMgr.getInstance().getReadConfig().enableOpenGL(enable);
		refreshReader();
	};
	public void enableChmZoom(boolean enable)
	{
		ConfigMgr.getInstance().getReadConfig().enableChmZoom(enable);
	};
	public void enablePushSwitch(boolean enable)
	{
		ConfigMgr.getInstance().getGeneralConfig().changePush(enable);
	};
	public void enableMsgBanner(boolean enable)
	{
		ConfigMgr.getInstance().getGeneralConfig().changeMsgBanner(enable);
	};
	public void customLightUpTimeTo(int minute)
	{
		ConfigMgr.getInstance().getReadConfig().changeCustomLightUpTimeTo(minute);
	};
	public void restMindTimeTo(int minute)
	{
		ConfigMgr.getInstance().getReadConfig().changeRestMindTimeTo(minute);
	};
	public void restReadProgStyleTo(int pStyle)
	{
		ConfigMgr.getInstance().getReadConfig().changeReadProgStyleTo(pStyle);
	};
	public void turnBookEffectTo(int effect)//翻页效果
	{
		// Feature task 12 is queued only when the requested effect differs from the stored one;
		// the comparison is made before the store call.
		if( effect !=  ConfigMgr.getInstance().getReadConfig().mBookEffectMode )
		  TaskMgr.getInstance().addFeatureTask(12);
		ConfigMgr.getInstance().getReadConfig().changeTurnBookEffectTo(effect);
		if( readerCore != null )
		{
			readerCore.setConfigEffectMode(effect);
			// The turn effect is reloaded after the mode is set, so the refresh uses the new
			// effect.
			readerCore.reloadTurnEffect();
			readerCore.onRefreshPage(true);
		}
	};
	public void autoScrollEffectTo(int mode){
		ConfigMgr.getInstance().getReadConfig().changeAutoScrollEffectTo(mode);
	}
	public void screenDirectionTo(int n){
		ConfigMgr.getInstance().getReadConfig().changeScreenDirctionTo(n);
	}
	public void ebk3CacheChapLenTo(int size){
		ConfigMgr.getInstance().getReadConfig().changeEbk3CacheChapLen(size);
	}
	public void readModeTo(Config_Read.ReadMode mode)
	{
		ConfigMgr.getInstance().getReadConfig().changeReadModeTo(mode);
	}
	public void autoScrollSpeedTo(int n)
	{
		ConfigMgr.getInstance().getReadConfig().changeAutoScrollSpeedTo(n);
	}
	
	public void ttsModeTo(int mode)
	{
		ConfigMgr.getInstance().getReadConfig().changeTTSModeTo(mode);
	}
	public void ttsSpeedTo(int spd)
	{
		ConfigMgr.getInstance().getReadConfig().changeTTSSpeedTo(spd);
	}
	public void ttsVoiceLocalTo(String voice)
	{
		ConfigMgr.getInstance().getReadConfig().changeTTSVoiceLocalTo(voice);
	}
	public void ttsVoiceOnlineTo(String voice)
	{
		ConfigMgr.getInstance().getReadConfig().changeTTSVoiceOnlineTo(voice);
	}
	public void ttsRestMindTimeTo(int min)
	{
		ConfigMgr.getInstance().getReadConfig().changeTTSRestMindTime(min);
	}
	public void ttsExitTimeoutTo(int min)
	{
		ConfigMgr.getInstance().getReadConfig().changeTTSExitTimeout(min);
	}
	
	public void disableAnimation(boolean enable)
	{
		ConfigMgr.getInstance().getGeneralConfig().disableAnimation(enable);
	}
	
	public void disableBookShelfCoverFlow(boolean enable)
	{
		ConfigMgr.getInstance().getGeneralConfig().disableBookShelfCoverFlow(enable);
	}
	
	public void disableOnlineCover(boolean enable)
	{
		ConfigMgr.getInstance().getGeneralConfig().disableOnlineCover(enable);
	}
	
	public void readerSkinTo(String skin)
	{
		ConfigMgr.getInstance().getGeneralConfig().changeReaderSkinTo(skin);
	}
	
	public void enableDebugDrawRenderArea(boolean enable)
	{
		ConfigMgr.getInstance().getGeneralConfig().enableDebugDrawRenderArea(enable);
	}
	public void enableDebugDrawMarginArea(boolean enable)
	{
		ConfigMgr.getInstance().getGeneralConfig().enableDebugDrawMarginArea(enable);
	}
	public void enableDebugDrawSectArea(boolean enable)
	{
		ConfigMgr.getInstance().getGeneralConfig().enableDebugDrawSectArea(enable);
	}
	public void enableDebugDrawLineArea(boolean enable)
	{
		ConfigMgr.getInstance().getGeneralConfig().enableDebugDrawLineArea(enable);
	}
	
	
	public void recentListSortTypeTo(int mode){
		ConfigMgr.getInstance().getGeneralConfig().changeRecentListSortTypeTo(mode);
	}

	public RenderConfig getRenderConfig()
	{
		return renderConfig;
	}
	private void markLayoutDirty(boolean isRefeshData) {
	}
	private void refreshReader(){
		// Shared by the enable* setters that change the enable flag. It does nothing when no core
		// is attached.
		if( readerCore != null )
		{
			int enableFlag = ConfigMgr.getInstance().getReadConfig().getEnableFlag();
			readerCore.setConfigEnableFlag(enableFlag);
			readerCore.applyConfigChange();
			readerCore.onRefreshPage(true);
		}
	}
	
 public void enableAnnotation(boolean isopen)
	{
		ConfigMgr.getInstance().getReadConfig().enableAnnotation(isopen);
	};
	
	// 繁简切换
	public void changeLauguage(boolean isopen){

		ConfigMgr.getInstance().getReadConfig().changeLanguage(isopen);
		if( readerCore != null )
		{
			// The language setting is passed to the core as 1 for true and 0 for false.
			readerCore.setConfigLanguage(isopen?1 : 0);
			readerCore.applyConfigChange();
			readerCore.onRefreshPage(true);
		}	
	};
	// 横竖物理翻页切换
		public void changeHVLayout(boolean isopen){

			ConfigMgr.getInstance().getReadConfig().changeHVLayout(isopen);
			if( readerCore != null )
			{
				readerCore.setConfigIsVerticalLayout(isopen);
				// The layout change is applied before reloadTurnEffect, so the effect is rebuilt
				// for the new orientation before the refresh.
				readerCore.applyConfigChange();
				readerCore.reloadTurnEffect();
				readerCore.onRefreshPage(true);
			}	
		};
		//启动云功能
		public void enableCloud(boolean enable)
		{
			ConfigMgr.getInstance().getReadConfig().changeAutoCloud(enable);
		}
		
		/**
		 * Always refreshes the page after applying padding.
		 */
		private void updatePadding( boolean isOffLine ){
			updatePadding(isOffLine, true);
		}

		private void updatePadding( boolean isOffLine, boolean isRefresh ){
			// Needs both a core and renderConfig; otherwise nothing is pushed.
			if( readerCore != null && renderConfig != null )
			{
				Config_Read config_read = ConfigMgr.getInstance().getReadConfig();
				Activity aNow = APP.getCurrActivity();
				boolean hasNav = false;
		        boolean isPortrait = true;
		        // If the current activity is not an ActivityBase, it is treated as portrait with
		        // no navigation bar.
		        if(aNow != null && aNow instanceof ActivityBase){
		        	hasNav = ((ActivityBase) aNow).phoneHasNav();
		        	isPortrait = ((ActivityBase) aNow).isScreenPortrait();
		        }
				// On notch screens in portrait, when not offline, the top padding becomes
				// notchHeight when both the top info bar and the system bar are hidden.
				boolean hasHideTopInfoBar = DisplayUtil.isNotchScreen  && !config_read.mEnableShowTopInfobar && !config_read.mEnableShowSysBar && !isOffLine  && isPortrait;
				// On notch screens in portrait, when not offline, the bottom padding becomes
				// notchHeight when the bottom info bar is hidden and there is no navigation bar.
				boolean hasHideBottomInfoBar = DisplayUtil.isNotchScreen && !config_read.mEnableShowBottomInfobar && !hasNav  && !isOffLine && isPortrait;
				boolean hasRightMenu = DisplayUtil.isNotchScreen && !hasNav && !isPortrait;
				int fixRight = renderConfig.getPaddingRight();
				// In landscape without a navigation bar, the right padding is at least two thirds
				// of notchHeight by integer division. For example, a notch of 100 gives 66, so a
				// padding of 40 becomes 66 and a padding of 80 stays 80.
				if( hasRightMenu )
					fixRight = Math.max( ( DisplayUtil.notchHeight * 2 /3 ), fixRight );
				
				// The left padding always adds the first value of getNotchPadding to the
				// configured left padding.
				readerCore.setConfigPadding(
						DisplayUtil.getNotchPadding()[0] + renderConfig.getPaddingLeft() ,
						hasHideTopInfoBar ? DisplayUtil.notchHeight : renderConfig.getPaddingTop(),
						fixRight,
						hasHideBottomInfoBar ? DisplayUtil.notchHeight : renderConfig.getPaddingBottom() );
				
				readerCore.applyConfigChange();
				if( isRefresh )
					readerCore.onRefreshPage(true);
			}
				
		}
	
}
