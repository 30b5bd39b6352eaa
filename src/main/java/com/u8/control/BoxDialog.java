/*
 * Shows a dialog with a title, a message and two buttons. Its layout and view ids are found by
 * name through GetResource when the dialog is created. The setters only store strings and
 * listeners in fields. onCreate then finds the views, copies any non-null strings into them and
 * wires both buttons to the stored listeners. Texts must therefore be set before the dialog is
 * first created, while listeners may change later because each click reads its field when it
 * happens.
 */
package com.u8.control;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class BoxDialog extends Dialog {

    private Button yes;
    private Button no;
    /**
     * Null means the button keeps the text from the layout; the setters never reset these to null
     * once set.
     */
    private String yesStr, noStr;
    private onNoOnclickListener noOnclickListener;
    private onYesOnclickListener yesOnclickListener;
    private TextView titleTV;
    private TextView message;

    private String titleStr;

    private String messageStr;


    public interface onNoOnclickListener {
        public void onNoClick();
    }

    public interface onYesOnclickListener {
        public void onYesOnclick();
    }

    public BoxDialog(@NonNull Context context) {
        super(context);
        Log.e("hz", "context " + context);
    }

    private void initData() {
        if (titleStr != null) {
            if (titleTV == null) {
                Log.e("hz", "titleTV == null");
            } else {
                titleTV.setText(titleStr);
            }
        }
        if (messageStr != null) {
            if (message == null) {
                Log.e("hz", "message == null");
            } else {
                message.setText(messageStr);
            }
        }
        if (yesStr != null) {
            if (yes == null) {
                Log.e("hz", "yes == null");
            } else {
                yes.setText(yesStr);
            }
        }
        if (noStr != null) {
            if (no == null) {
                Log.e("hz", "no == null");
            } else {
                no.setText(noStr);
            }
        }

    }

    /**
     * Each click reads the listener field at that moment, so a null listener makes the button do
     * nothing. Neither click dismisses the dialog, so the listener must call dismiss if it should
     * close. The yes and no buttons must exist in the layout, as they are used here without a null
     * check.
     */
    private void initEvent() {
        //设置确定按钮被点击后，向外界提供监听
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesOnclick();
                }
            }
        });
        //设置取消按钮被点击后，向外界提供监听
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noOnclickListener != null) {
                    noOnclickListener.onNoClick();
                }
            }
        });

    }

    /**
     * If a lookup finds no view, the field stays null; initData then logs and skips that view.
     */
    private void initView() {

        yes = (Button) findViewById(GetResource.getResourceID(getContext(), "zz_dialog_yes"));
        Log.e("hz", "ResUtils.getId(zz_dialog_yes) : " + GetResource.getResourceID(getContext(), "zz_dialog_yes"));
        no = (Button) findViewById(GetResource.getResourceID(getContext(), "zz_dialog_no"));
        Log.e("hz", "ResUtils.getId(zz_dialog_no) : " + GetResource.getResourceID(getContext(), "zz_dialog_no"));

        titleTV = (TextView) findViewById(GetResource.getResourceID(getContext(), "zz_dialog_atitle"));
        Log.e("hz", "ResUtils.getId(zz_dialog_atitle) : " + GetResource.getResourceID(getContext(), "zz_dialog_atitle"));
        message = (TextView) findViewById(GetResource.getResourceID(getContext(), "zz_dialog_message"));
        Log.e("hz", "ResUtils.getId(zz_dialog_message) : " + GetResource.getResourceID(getContext(), "zz_dialog_message"));

    }

    /**
     * The steps must run in this order: views exist only after setContentView, and initData and
     * initEvent need the fields that initView fills.
     */
    @Override
    protected void onCreate(Bundle save) {
        super.onCreate(save);
        //加载布局文件
        setContentView(GetResource.getResourceLayoutID(getContext(), "zz_boxdialog"));
        Log.e("hz", "ResUtils.getLayout(zz_boxdialog) : " + GetResource.getResourceLayoutID(getContext(), "zz_boxdialog"));
        //设置窗口属性
        setCanceledOnTouchOutside(true);
        initView();
        initData();
        initEvent();
    }

    /**
     * 设置title的值
     */
    public void setTitle(String title) {
        // It takes a String, so it overloads rather than overrides Dialog.setTitle(CharSequence).
        // A String argument picks this method, which only stores the text for the custom title
        // view used at creation.
        titleStr = title;
    }

    /**
     * 设置message的值
     */
    public void setMessage(String message) {
        // Stored only; a call after the dialog was created does not change the shown text.
        messageStr = message;

    }

    /**
     * 设置确定按钮的显示内容和监听
     */
    public void setYesOnclickListener(String str, onYesOnclickListener onYesOnclickListener) {
        // A null str keeps any text set before, while the listener is always replaced, even by
        // null.
        if (str != null) {
            yesStr = str;
        }
        this.yesOnclickListener = onYesOnclickListener;
    }

    /**
     * 设置取消按钮的显示内容和监听
     */
    public void setNoOnclickListener(String str, onNoOnclickListener onNoOnclickListener) {
        // Same rules as the yes setter: null text is ignored and the listener is replaced as
        // given.
        if (str != null) {
            noStr = str;
        }
        this.noOnclickListener = onNoOnclickListener;
    }


}
