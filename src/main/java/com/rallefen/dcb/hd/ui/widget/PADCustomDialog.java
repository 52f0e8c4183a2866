/*
 * Dialog built from the pad_dialog_layout layout through a fluent Builder. Setters only store
 * values; create inflates the layout and then applies title, message, both buttons and an optional
 * custom content view. A null text hides the matching view, and a zero size, colour or background
 * is treated as unset and leaves the layout's own value. Button clicks call the supplied listener
 * first and then dismiss the dialog if it is still showing.
 */
package com.rallefen.dcb.hd.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallefen.dcb.hd.R;

public class PADCustomDialog extends Dialog
{

	public PADCustomDialog(Context context, int theme)
	{
		super(context, theme);
	}

	public PADCustomDialog(Context context)
	{
		super(context);
	}

	/**
	 * Helper class for creating a custom dialog
	 */
	public static class Builder
	{
		/**
		 * Context used both to resolve string resources in the setters and to inflate the layout
		 * in create.
		 */
		private Context mContext;
		private String mTitle;
		
		private String mMessage;
		private String mPositiveButtonText;
		private String mNegativeButtonText;
		private View mContentView;
		private OnClickListener mPositiveButtonClickListener, mNegativeButtonClickListener;

		/**
		 * The sizes and colours below default to 0, which the apply helpers read as not set, so 0
		 * itself cannot be applied.
		 */
		private int mTitleTextSize;
		private int mTitleTextColor;
		private int mMessageTextSize;
		private int mMessageTextColor;
		private int mPositiveButtonTextColor;
		private int mPositiveButtonBgColor;
		private int mNegativeButtonTextColor;
		private int mNegativeButtonBgColor;
		
		public Builder(Context context)
		{
			this.mContext = context;
		}

		/**
		 * Set the Dialog message from String
		 * 
		 * @param message
		 * @return
		 */
		public Builder setMessage(String message)
		{
			this.mMessage = message;
			return this;
		}

		/**
		 * Set the Dialog message from resource
		 * 
		 * @param message
		 * @return
		 */
		public Builder setMessage(int message)
		{
			// The resource must resolve to plain text, because the CharSequence from getText is
			// cast to String.
			this.mMessage = (String) mContext.getText(message);
			return this;
		}

		/**
		 * Set the Dialog title from resource
		 * 
		 * @param title
		 * @return
		 */
		public Builder setTitle(int title)
		{
			this.mTitle = (String) mContext.getText(title);
			return this;
		}

		/**
		 * Set the Dialog title from String
		 * 
		 * @param title
		 * @return
		 */

		public Builder setTitle(String title)
		{
			this.mTitle = title;
			return this;
		}

		/**
		 * Set a custom content view for the Dialog.
		 * 
		 * @param v
		 * @return
		 */
		public Builder setContentView(View v)
		{
			this.mContentView = v;
			return this;
		}

		/**
		 * Set the positive button resource and it's listener
		 * 
		 * @param positiveButtonText
		 * @return
		 */
		public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener)
		{
			this.mPositiveButtonText = (String) mContext.getText(positiveButtonText);
			this.mPositiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener)
		{
			this.mPositiveButtonText = positiveButtonText;
			this.mPositiveButtonClickListener = listener;
			return this;
		}
		
		/**
		 * Passed to setTextColor, so this is a colour value, not a resource id.
		 */
		public Builder setPositiveButtonTextColor(int res){
			this.mPositiveButtonTextColor = res;
			return this;
		}

		public Builder setTitleTextColor(int res)
		{
			mTitleTextColor = res;
			return this;
		}

		public Builder setTitleTextSize(int size)
		{
			// Applied through TextView.setTextSize(float), which reads the number as scaled
			// pixels.
			mTitleTextSize = size;
			return this;
		}

		public Builder setMessageTextColor(int res)
		{
			mMessageTextColor = res;
			return this;
		}

		public Builder setMessageTextSize(int size)
		{
			mMessageTextSize = size;
			return this;
		}
		
		public Builder setNegativeButtonTextColor(int res){
			this.mNegativeButtonTextColor = res;
			return this;
		}

		public Builder setPositiveButtonBgColor(int color)
		{
			// Passed to setBackgroundResource, so this is a drawable or colour resource id, unlike
			// the text colour setters.
			this.mPositiveButtonBgColor = color;
			return this;
		}
		
		public Builder setNegativeButtonBgColor(int color)
		{
			this.mNegativeButtonBgColor = color;
			return this;
		}
		
		/**
		 * Set the negative button resource and it's listener
		 * 
		 * @param negativeButtonText
		 * @return
		 */
		public Builder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener listener)
		{
			this.mNegativeButtonText = (String) mContext.getText(negativeButtonText);
			this.mNegativeButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener)
		{
			this.mNegativeButtonText = negativeButtonText;
			this.mNegativeButtonClickListener = listener;
			return this;
		}

		public PADCustomDialog create()
		{
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final PADCustomDialog dialog = new PADCustomDialog(mContext,R.style.pad_dialog_notitle);
			View layout = inflater.inflate(R.layout.pad_dialog_layout, null);
			// The same layout is also passed to setContentView at the end, after all child views
			// have been filled in.
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			TextView tvTitle = (TextView) layout.findViewById(R.id.dialog_title);
			TextView tvMessage = (TextView) layout.findViewById(R.id.dialog_message);
			Button positiveButton = (Button) layout.findViewById(R.id.btn_dialog_sure);
			Button negativeButton = (Button) layout.findViewById(R.id.btn_dialog_cancel);
			LinearLayout contentLayout = (LinearLayout) layout.findViewById(R.id.content);
			
			setDialogTitle(tvTitle);
			setDialogMessage(tvMessage);
			setDialogPositiveBtn(dialog, positiveButton);
			setDialogNegativeBtn(dialog, negativeButton);

			if (mContentView != null)
			{
				contentLayout.removeAllViews();
				// A view can have only one parent, so a content view still attached elsewhere is
				// detached before it is added here.
				if (mContentView.getParent() instanceof ViewGroup)
				{
					((ViewGroup) mContentView.getParent()).removeView(mContentView);
				}
				contentLayout.addView(mContentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}

			dialog.setContentView(layout);
			return dialog;
		}

		private void setDialogNegativeBtn(final PADCustomDialog dialog, Button negativeButton)
		{
			if(mNegativeButtonBgColor != 0){
				// Here the stored value is used as a resource id.
				negativeButton.setBackgroundResource(mNegativeButtonBgColor);
			}
			if(mNegativeButtonTextColor != 0){
				negativeButton.setTextColor(mNegativeButtonTextColor);
			}
			if (mNegativeButtonText != null)
			{
				negativeButton.setText(mNegativeButtonText);
				// Without a listener the button stays visible but has no click handler, so tapping
				// it neither notifies anyone nor closes the dialog.
				if (mNegativeButtonClickListener != null)
				{
					negativeButton.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// The listener runs before dismissal; the isShowing check covers a
							// listener that has already dismissed the dialog.
							mNegativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
							if (dialog != null && dialog.isShowing())
							{
								dialog.dismiss();
							}
						}
					});
				}
			}
			else
			{
				// A null text removes the button from layout entirely, so the remaining button
				// takes its space.
				negativeButton.setVisibility(View.GONE);
			}
		}

		private void setDialogPositiveBtn(final PADCustomDialog dialog, Button positiveButton)
		{
			if(mPositiveButtonBgColor != 0){
				positiveButton.setBackgroundResource(mPositiveButtonBgColor);
			}
			if(mPositiveButtonTextColor != 0){
				positiveButton.setTextColor(mPositiveButtonTextColor);
			}
			if (mPositiveButtonText != null)
			{
				positiveButton.setText(mPositiveButtonText);
				if (mPositiveButtonClickListener != null)
				{
					positiveButton.setOnClickListener(new View.OnClickListener()
					{
						public void onClick(View v)
						{
							mPositiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
							if (dialog != null && dialog.isShowing())
							{
								dialog.dismiss();
							}
						}
					});
				}
			}
			else
			{
				positiveButton.setVisibility(View.GONE);
			}
		}

		private void setDialogTitle(TextView tvTitle)
		{
			if (mTitle != null)
			{
				tvTitle.setText(mTitle);
			}
			else
			{
				// Size and colour are still applied to a hidden title, which has no visible
				// effect.
				tvTitle.setVisibility(View.GONE);
			}
			if (mTitleTextSize != 0)
				tvTitle.setTextSize(mTitleTextSize);
			if (mTitleTextColor != 0)
				tvTitle.setTextColor(mTitleTextColor);
		}

		private void setDialogMessage(TextView tvMessage)
		{
			// Unlike the title, size and colour are applied before the text and visibility are
			// set.
			if (mMessageTextSize != 0)
				tvMessage.setTextSize(mMessageTextSize);
			if (mMessageTextColor != 0)
				tvMessage.setTextColor(mMessageTextColor);
			if (mMessage != null)
			{
				tvMessage.setText(mMessage);
			}
			else
			{
				tvMessage.setVisibility(View.GONE);
			}
		}
	}
}
