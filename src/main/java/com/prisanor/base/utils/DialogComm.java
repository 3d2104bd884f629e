/*
 * Wraps an AppCompatDialog built from a layout and shows it from the constructor. Chainable
 * setters look up views by id in that layout and change their text, visibility, gravity, size or
 * click handler. Once dismissDialog or the dismiss callback clears the dialog reference, every
 * setter returns this without doing anything. Setters that touch the cancel, ok, hint or sub-hint
 * views need those ids in the current layout. Two static helpers size an arbitrary dialog to the
 * display or show a loading dialog.
 */
package com.prisanor.base.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.prisanor.base.R;

public class DialogComm implements DialogInterface.OnDismissListener {

    AppCompatDialog compatDialog;

    public Dialog getDialog() {
        return compatDialog;
    }

    /**
     * Uses the built-in dialog_comm layout and wires its cancel button to dismiss. It shows the
     * dialog first, then sets its width to 90% of the display through setDialogWidth.
     */
    public DialogComm(Context context) {
        compatDialog = new AppCompatDialog(context, R.style.mydialog);
        compatDialog.setContentView(R.layout.dialog_comm);
        compatDialog.setCanceledOnTouchOutside(true);
        compatDialog.setCancelable(true);
        compatDialog.setOnDismissListener(this);

        compatDialog.findViewById(R.id.cancel).setOnClickListener(view -> {
            compatDialog.dismiss();
        });
        compatDialog.show();
        setDialogWidth(compatDialog);
    }

    /**
     * Same as the default constructor but with a caller-supplied layout. No cancel listener is
     * wired, so the layout does not need a cancel id.
     */
    public DialogComm(Context context, int layoutId) {
        compatDialog = new AppCompatDialog(context, R.style.mydialog);
        compatDialog.setContentView(layoutId);
        compatDialog.setCanceledOnTouchOutside(true);
        compatDialog.setCancelable(true);
        compatDialog.setOnDismissListener(this);
        compatDialog.show();
        setDialogWidth(compatDialog);
    }

    /**
     * The style variant pins the window to the bottom at full width and height. It never calls
     * setDialogWidth, so the 90% width rule does not apply here.
     */
    public DialogComm(Context context, int layoutId, int style) {
        compatDialog = new AppCompatDialog(context, style);
        compatDialog.setCanceledOnTouchOutside(true);
        compatDialog.setCancelable(true);
        compatDialog.setOnDismissListener(this);
        compatDialog.getWindow().setGravity(Gravity.BOTTOM);
        compatDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        compatDialog.setContentView(layoutId);
        compatDialog.show();
    }

    /**
     * Sets the window width to 80% of the display and gives the view a 3:4 box. On a
     * 1080-pixel-wide display that is 864 wide and 1152 high. The view must already have layout
     * params.
     */
    public static void setViewWidthAndHight(Dialog dialog,View imageView){
        WindowManager manager = dialog.getWindow().getWindowManager();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        Display display = manager.getDefaultDisplay();
//设置显示窗口宽度，这里设置屏幕宽度的0.8
        lp.width = (int) (display.getWidth()*0.8);
        dialog.getWindow().setAttributes(lp);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = (int)(display.getWidth()*0.8 * 4.0/3);
        params.width = (int)(display.getWidth()*0.8);
        imageView.setLayoutParams(params);
    }

    /**
     * Returns null when the activity is finishing, so callers must check the result before using
     * it.
     */
    public static Dialog showLoadingDialog(Activity context) {
        if (context.isFinishing()){
            return null;
        }
        AppCompatDialog dialog = new AppCompatDialog(context);
        dialog.setContentView(R.layout.dialog_base_loading);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
        return dialog;
    }

    /**
     * 设置点击Dialog外侧是否关闭Dialog
     */
    public DialogComm setCanceledOnTouchOutside(boolean flag) {
        if (compatDialog != null) {
            compatDialog.setCanceledOnTouchOutside(flag);
        }
        return this;
    }

    /**
     * 设置关闭按钮是否显示
     */
    public DialogComm setColseVisiable(int visiable) {
        if (compatDialog != null) {
            // Also installs a listener that dismisses the dialog, so the close view closes it
            // whatever visibility was passed.
            View colose = compatDialog.findViewById(R.id.dismiss);
            colose.setVisibility(visiable);
            colose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    compatDialog.dismiss();
                }
            });
        }
        return this;
    }

    /**
     * 设置Dialog是否可取消
     */
    public DialogComm setCancelable(boolean flag) {
        if (compatDialog != null) {
            compatDialog.setCancelable(flag);
        }
        return this;
    }

    /**
     * The width comes from the default display, not from the parent window. A 1080-pixel display
     * gives a 972-pixel dialog.
     */
    private void setDialogWidth(Dialog dialog) {
        WindowManager.LayoutParams params =
                dialog.getWindow().getAttributes();
        int defaultDisplayWidth =
                dialog.getWindow().getWindowManager().getDefaultDisplay().getWidth();
        params.width = (int) (defaultDisplayWidth * 0.9);
        params.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(params);
    }

    public DialogComm setButtomWidth(int buttonId) {
        if (compatDialog != null) {
            View ok = compatDialog.findViewById(buttonId);
            Display display = compatDialog.getWindow().getWindowManager().getDefaultDisplay();
            // The button's parent must be a LinearLayout, because its layout params are cast. Each
            // side gets a margin of a quarter of the display width, 270 on a 1080-pixel display,
            // which leaves the button about half the screen wide.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ok.getLayoutParams();
            params.setMarginStart(display.getWidth() / 4);
            params.setMarginEnd(display.getWidth() / 4);
            ok.setLayoutParams(params);
        }
        return this;
    }

    public DialogComm setTitle(String title) {
        if (compatDialog != null) {
            TextView titled = compatDialog.findViewById(R.id.titled);
            if (titled != null) {
                // An empty title hides the view. A later non-empty title sets the text but does
                // not make the view visible again.
                if (TextUtils.isEmpty(title)) {
                    titled.setVisibility(View.GONE);
                }
                titled.setText(title);
            }
        }
        return this;
    }

    /**
     * Unlike setTitle, a non-empty hint explicitly sets the view back to VISIBLE.
     */
    public DialogComm setHintInfo(String hintInfo) {
        if (compatDialog != null) {
            TextView tipTitleText = compatDialog.findViewById(R.id.hint_info);
            if (TextUtils.isEmpty(hintInfo)) {
                tipTitleText.setVisibility(View.GONE);
            } else {
                tipTitleText.setText(hintInfo);
                tipTitleText.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }

    public DialogComm setHintInfoVisible(int info) {
        if (compatDialog != null) {
            TextView tipTitleText = compatDialog.findViewById(R.id.hint_info);
            tipTitleText.setVisibility(info);
        }
        return this;
    }

    /**
     * 设置提示内容文字颜色
     */
    public DialogComm setHintInfoColor(int color) {
        if (compatDialog != null) {
            TextView hintInfo =
                    compatDialog.findViewById(R.id.hint_info);
            if (hintInfo != null) {
                hintInfo.setTextColor(color);
            }
        }
        return this;
    }

    /**
     * 设置提示内容文字字体大小
     */
    public DialogComm setHintInfoTextSize(int size) {
        if (compatDialog != null) {
            TextView hintInfo =
                    compatDialog.findViewById(R.id.hint_info);
            if (hintInfo != null) {
                hintInfo.setTextSize(size);
            }
        }
        return this;
    }

    /**
     * 设置提示信息的位置
     */
    public DialogComm setHintViewGravity(int gravity) {
        if (compatDialog != null) {
            TextView hintInfo = compatDialog.findViewById(R.id.hint_info);
            hintInfo.setGravity(gravity);
        }
        return this;
    }

    /**
     * 设置取消按钮文字
     */
    public DialogComm setCancelViewText(String cancelText) {
        if (compatDialog != null) {
            ((TextView) compatDialog.findViewById(R.id.cancel)).setText(cancelText);
        }
        return this;
    }

    /**
     * 设置OK按钮文字
     */
    public DialogComm setOkViewText(String okText) {
        if (compatDialog != null) {
            ((TextView) compatDialog.findViewById(R.id.ok)).setText(okText);
        }
        return this;
    }

    /**
     * 设置取消按钮是否显示
     */
    public DialogComm setCancelViewVisible(int visibility) {
        if (compatDialog != null) {
            // The cancel button and the line11 view are shown or hidden together.
            compatDialog.findViewById(R.id.cancel).setVisibility(visibility);
            compatDialog.findViewById(R.id.line11).setVisibility(visibility);
        }
        return this;
    }


    /**
     * 设置副提示信息是否显示
     */
    public DialogComm setSubHintViewVisible(int flag) {
        if (compatDialog != null) {
            compatDialog.findViewById(R.id.register_phone_call).setVisibility(flag);
        }
        return this;
    }


    /**
     * 设置副提示显示文本
     */
    public DialogComm setSubHintViewInfo(String info) {
        if (compatDialog != null) {
            ((TextView) compatDialog.findViewById(R.id.register_phone_call)).setText(info);
        }
        return this;
    }


    /**
     * 设置副提示布局的对齐方式
     */
    public DialogComm setSubHintViewGravity(int gravity) {
        if (compatDialog != null) {
            ((TextView) compatDialog.findViewById(R.id.register_phone_call)).setGravity(gravity);
        }
        return this;
    }


    /**
     * 设置副提示内容文字字体大小
     */
    public DialogComm setSubHintViewTextSize(int size) {
        if (compatDialog != null) {
            ((TextView) compatDialog.findViewById(R.id.register_phone_call)).setTextSize(size);
        }
        return this;
    }


    /**
     * 取消按钮点击事件
     */
    public DialogComm setOnCancelClickListener(View.OnClickListener listener) {
        // Replaces the dismissing listener the default constructor put on cancel, so the new
        // listener must dismiss the dialog itself if that is wanted.
        if (compatDialog != null) {
            View view = compatDialog.findViewById(R.id.cancel);
            view.setOnClickListener(listener);
        }
        return this;
    }


    public DialogComm setOnSunHintInfoClickListener(View.OnClickListener listener) {
        if (compatDialog != null) {
            compatDialog.findViewById(R.id.register_phone_call).setOnClickListener(listener);
        }
        return this;
    }


    public DialogComm setOnOkClickListener(View.OnClickListener listener) {
        if (compatDialog != null) {
            compatDialog.findViewById(R.id.ok).setOnClickListener(listener);
        }
        return this;
    }


    /**
     * 关闭弹窗
     */
    public void dismissDialog() {
        // Clearing the field after dismiss() turns every later setter into a no-op. onDismiss then
        // finds the field already null.
        if (compatDialog != null) {
            compatDialog.dismiss();
            compatDialog = null;
        }
    }


    /**
     * 弹窗关闭时释放引用
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs for every dismissal, including a back press, an outside touch or a button, and
        // drops the dialog reference so the chained setters stop acting on it.
        if (compatDialog != null) {
            compatDialog.dismiss();
            compatDialog = null;
        }
    }

}
