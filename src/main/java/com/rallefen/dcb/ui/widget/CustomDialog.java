/*
 * Builds a dialog with an optional title, an optional message and up to two buttons from values
 * collected on the Builder. Each setter stores a value and returns the builder for chaining, and
 * create inflates the layout and applies them. Parts left unset are hidden rather than shown
 * empty, and each shown button dismisses the dialog after its listener runs. The int overloads
 * take string resource ids and resolve them at once through the Context.
 */
package com.rallefen.dcb.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rallefen.dcb.R;

/**
 * 自定义对话框：标题或消息，加一到两个按钮，通过Builder设置。
 */
public class CustomDialog extends Dialog {

    /**
     * theme is a style resource id; create passes R.style.dialog_notitle_custom.
     */
    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context mContext;
        private String mTitle;
        private String mMessage;
        /**
         * 0 keeps the layout's own color or size.
         */
        private int mMessageTextColor;
        private int mMessageTextSize;
        private String mPositiveButtonText;
        private String mNegativeButtonText;
        private DialogInterface.OnClickListener mPositiveButtonClickListener;
        private DialogInterface.OnClickListener mNegativeButtonClickListener;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * title is a string resource id, resolved when this is called; there is no String
         * overload, so the title can only come from resources.
         */
        public Builder setTitle(int title) {
            mTitle = mContext.getString(title);
            return this;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        /**
         * color is a packed ARGB value such as 0xFFFF0000, not a color resource id.
         */
        public Builder setMessageTextColor(int color) {
            mMessageTextColor = color;
            return this;
        }

        /**
         * @param size 单位sp
         */
        public Builder setMessageTextSize(int size) {
            mMessageTextSize = size;
            return this;
        }

        public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
            return setPositiveButton(mContext.getString(text), listener);
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            mPositiveButtonText = text;
            mPositiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
            return setNegativeButton(mContext.getString(text), listener);
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            mNegativeButtonText = text;
            mNegativeButtonClickListener = listener;
            return this;
        }

        /**
         * A title, message or button that was not set is hidden, and so is the divider unless
         * both buttons show.
         */
        public CustomDialog create() {
            // Values are read only while create runs, so setters called afterwards do not change a
            // dialog already built.
            final CustomDialog dialog = new CustomDialog(mContext, R.style.dialog_notitle_custom);
            View layout = LayoutInflater.from(mContext).inflate(R.layout.dialog_layout, null);
            TextView tvTitle = (TextView) layout.findViewById(R.id.tv_dialog_layout_title);
            TextView tvMessage = (TextView) layout.findViewById(R.id.tv_dialog_layout_msg);

            setText(tvTitle, mTitle);
            setText(tvMessage, mMessage);
            if (mMessageTextColor != 0) {
                tvMessage.setTextColor(mMessageTextColor);
            }
            if (mMessageTextSize != 0) {
                tvMessage.setTextSize(mMessageTextSize);
            }
            setButton(dialog, (Button) layout.findViewById(R.id.btn_dialog_layout_sure), mPositiveButtonText,
                    mPositiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
            setButton(dialog, (Button) layout.findViewById(R.id.btn_dialog_layout_cancel), mNegativeButtonText,
                    mNegativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
            // Example: with only a positive button set, the cancel button and the divider are
            // hidden, leaving one button.
            if (mPositiveButtonText == null || mNegativeButtonText == null) {
                layout.findViewById(R.id.iv_dialog_layout_divider).setVisibility(View.GONE);
            }

            dialog.setContentView(layout);
            return dialog;
        }

        private void setText(TextView textView, String text) {
            if (text != null) {
                textView.setText(text);
            } else {
                textView.setVisibility(View.GONE);
            }
        }

        /**
         * The listener runs first; the dialog is then dismissed if the listener left it showing.
         */
        private void setButton(final CustomDialog dialog, Button button, String text,
                final DialogInterface.OnClickListener listener, final int which) {
            // A null text hides the button, so a listener given without text is never attached.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                    // The isShowing check lets a listener dismiss the dialog itself without a
                    // second dismiss here.
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
