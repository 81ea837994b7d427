/*
 * A CompoundButton_EX whose theme refresh only reapplies its background resource. If that resource
 * id is 0, nothing changes. If applying it fails, the error is logged.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;

import com.torbedor.iReader.tools.LOG;

/**
 * 作用：背景换肤的CompoundButton 组件
 */
public class CompoundButton_EX_NoTheme extends CompoundButton_EX
{
	public CompoundButton_EX_NoTheme(Context context)
	{
		super(context);
	}

	public CompoundButton_EX_NoTheme(Context context, CharSequence text)
	{
		super(context, text);
	}

	public CompoundButton_EX_NoTheme(Context context, CharSequence text, int cmdId)
	{
		super(context, text, cmdId);
	}

	public CompoundButton_EX_NoTheme(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public void setTheme()
	{
		if(backgroundResId != 0)
		{
			try
			{
				// backgroundResId comes from the parent class. An exception here is logged with
				// the id instead of being thrown.
				setBackgroundResource(backgroundResId);
			}
			catch(Exception e)
			{
				LOG.E("LOG", "theme CompoundButton_EX_NoTheme theme error:" + backgroundResId);
			}
		}
	}
}
