/*
 * Builds a full-width popup that slides up from the bottom, offering to take a photo, pick a photo
 * or cancel. The constructor inflates the layout and has ButterKnife fill the annotated fields. It
 * then sizes the window, gives it a partly transparent dark background and hands the caller's
 * listener to the take and pick buttons, so the caller decides what each does. Cancel, or any
 * touch released above the button panel, closes the window.
 */
package com.prileren.android.tsport3.presentation.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prileren.android.tsport3.R;

public class SelectPhotoWindow extends PopupWindow {

    @BindView(R.id.pop_layout)
    public LinearLayout mPopLayout;
    @BindView(R.id.btn_take_photo)
    public Button btn_take_photo;
    @BindView(R.id.btn_pick_photo)
    public Button btn_pick_photo;
    @BindView(R.id.btn_cancel)
    public Button btn_cancel;

    public SelectPhotoWindow(Activity pContext, View.OnClickListener itemsOnClick) {
        super(pContext);
        LayoutInflater inflater = (LayoutInflater) pContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popwindow_select_photo, null);
        this.setContentView(view);

        // The annotated fields stay null until this bind, so every use of them must come after it.
        ButterKnife.bind(this, view);
        //设置SelectPhotoWindow弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置SelectPhotoWindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置SelectPhotoWindow弹出窗体可点击
        this.setFocusable(true);

        mPopLayout.setAnimation(AnimationUtils.loadAnimation(pContext, R.anim.slide_in_from_bottom));
        // 设置背景颜色
        ColorDrawable dw = new ColorDrawable(0xB0222222);
        //设置SelectPhotoWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);
        //监听
        btn_pick_photo.setOnClickListener(itemsOnClick);
        btn_take_photo.setOnClickListener(itemsOnClick);
        // 点击弹出布局上方的区域时关闭窗口
        view.setOnTouchListener(new View.OnTouchListener() {
            // Compares the release point with the panel's top edge in the root view's coordinates:
            // with the panel starting at 400, a release at y 120 dismisses and one at 500 does
            // not; returning true consumes every event on the root.
            public boolean onTouch(View v, MotionEvent event) {
                int height = mPopLayout.getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    @OnClick(R.id.btn_cancel)
    public void onClickCancel() {
        dismiss();
    }
}
