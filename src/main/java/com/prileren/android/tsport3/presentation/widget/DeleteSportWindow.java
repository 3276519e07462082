/*
 * Builds a full-width popup from the delete_sport_window layout whose delete button runs the
 * caller's click listener. The inner pop_layout panel slides in from the bottom over a translucent
 * dark backdrop. Releasing a touch above that panel dismisses the window.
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
import android.widget.PopupWindow;

import com.prileren.android.tsport3.R;

public class DeleteSportWindow extends PopupWindow {
    private View mMenuView;
    private Button btn_delete;

    public DeleteSportWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with no parent, so the width and height set on the popup below decide its size.
        mMenuView = inflater.inflate(R.layout.delete_sport_window, null);
        btn_delete = mMenuView.findViewById(R.id.btn_delete);
        //设置按钮监听
        btn_delete.setOnClickListener(itemsOnClick);

        //设置PopupWindow的View
        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);

        mMenuView.findViewById(R.id.pop_layout).setAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in_from_bottom));

        // ARGB value with alpha 0xB0, a partly transparent dark grey that fills the popup around
        // the panel.
        ColorDrawable dw = new ColorDrawable(0xB0222222);
        this.setBackgroundDrawable(dw);

        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getTop is the panel's offset inside mMenuView, the same coordinate space as
                // event.getY for this listener, so only a release above the panel's top edge
                // dismisses.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y=(int) event.getY();
                if(event.getAction()== MotionEvent.ACTION_UP){
                    if(y<height){
                        dismiss();
                    }
                }
                // Every touch that reaches this listener is consumed, whether or not it dismissed
                // the window.
                return true;
            }
        });
    }
}
