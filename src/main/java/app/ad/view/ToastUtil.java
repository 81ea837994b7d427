/*
 * Shows short centered messages in one shared Toast that uses a custom rounded dark TextView. The
 * Toast is built once, with the context of the first call, by whichever of showToast or
 * showSpanned runs first. Later calls of either method only replace the text and show it again,
 * and any exception is swallowed.
 */
package app.ad.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Spanned;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import app.util.SystemUtils;

public class ToastUtil
{
	/**
	 * Shared by both show methods and never reset once created.
	 */
	private static Toast toast;

	/**
	 * 显示轻提示框
	 *
	 * @param msg
	 * @param context
	 */
	public static void showToast(String msg, Context context)
	{
		try
		{
			// Padding here is 13dp on the sides and bottom and 11dp on top. showSpanned uses 11dp
			// on all sides, but only the method that creates the Toast decides which padding
			// applies.
			if (toast == null)
			{
				toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, SystemUtils.dipToPx(context.getResources(), 50));
				int round = SystemUtils.dipToPx(context.getResources(), 6);
				int color = Color.parseColor("#dd000000");
				GradientDrawable drawable = new GradientDrawable();
				drawable.setColor(color);
				drawable.setCornerRadius(round);
				TextView textView = new TextView(context);

				int padding = SystemUtils.dipToPx(context.getResources(), 13);
				textView.setPadding(padding, SystemUtils.dipToPx(context.getResources(), 11),
					padding, padding);
				textView.setTextColor(Color.WHITE);
				textView.setTextSize(16);
				textView.setBackgroundDrawable(drawable);
				toast.setView(textView);
			}
			((TextView) toast.getView()).setText(msg);
			toast.show();
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * 显示轻提示框
	 *
	 * @param msg
	 * @param context
	 */
	public static void showSpanned(Spanned msg, Context context)
	{
		try
		{
			if (toast == null)
			{
				int round = SystemUtils.dipToPx(context.getResources(), 6);
				int color = Color.parseColor("#dd000000");
				GradientDrawable drawable = new GradientDrawable();
				drawable.setColor(color);
				drawable.setCornerRadius(round);
				TextView textView = new TextView(context);

				int padding = SystemUtils.dipToPx(context.getResources(), 11);
				textView.setPadding(padding, padding, padding, padding);
				textView.setTextColor(Color.WHITE);
				textView.setTextSize(16);
				textView.setBackgroundDrawable(drawable);

				toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, SystemUtils.dipToPx(context.getResources(), 50));
				toast.setView(textView);
			}
			((TextView) toast.getView()).setText(msg);

			toast.show();
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * The lookup runs outside showToast's try block, so a bad resource id throws to the caller.
	 */
	public static void showToastResource(int resourceId, Context context)
	{
		String msg = context.getResources().getString(resourceId);
		showToast(msg, context);
	}

}
