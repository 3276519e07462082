/*
 * Shows a full-screen popup with a number picker, a caption, and cancel and save buttons, its
 * panel sliding in from the bottom over a translucent dark backdrop. ButterKnife fills the fields
 * and wires both buttons through the generated binding class. Callers set the range, step, default
 * value, labels and caption after construction. Save posts the picker's current value as a
 * MessageEvent on the default EventBus and closes the window; Cancel, or releasing a touch above
 * the panel, only closes it.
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.event.MessageEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 滚轮选取器
 */
public class NumberPickerWindow extends PopupWindow {

    /**
     * Filled by ButterKnife.bind in the constructor and null before that call.
     */
    @BindView(R.id.pop_layout)
    public LinearLayout mPopLayout;

    @BindView(R.id.info_picker)
    public NumberPicker mNumberPicker;

    @BindView(R.id.picker_text)
    public TextView mPickerText;

    @BindView(R.id.cacel_button)
    public Button mCancelButton;

    @BindView(R.id.save_button)
    public Button mSaveButton;


    public NumberPickerWindow(Activity context) {

        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View menuView = inflater.inflate(R.layout.number_picker_window, null);
        this.setContentView(menuView);
        // Must run before mPopLayout is used below, since every bound field is null until then.
        ButterKnife.bind(this, menuView);

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);

        mPopLayout.setAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in_from_bottom));

        ColorDrawable dw = new ColorDrawable(0xB0222222);
        this.setBackgroundDrawable(dw);

        menuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The panel's top, in the same content-view coordinates as event.getY, marks where
                // the backdrop ends.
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

    @OnClick(R.id.cacel_button)
    public void onClickCancel() {
        dismiss();
    }

    @OnClick(R.id.save_button)
    public void onClickSave() {
        // The value is read from the picker as it stands when Save is pressed.
        EventBus.getDefault().post(new MessageEvent(mNumberPicker.getValue()));
        dismiss();
    }

    /**
     * Call after construction; the value is applied last, after the range and step.
     */
    public void setOptions(int minValue, int maxValue, int defaultValue, int step) {
        mNumberPicker.setMinValue(minValue);
        mNumberPicker.setMaxValue(maxValue);
        mNumberPicker.setInterval(step);
        mNumberPicker.setValue(defaultValue);
    }

    public void setDisplayedValues(String[] displayedValues) {
        mNumberPicker.setDisplayedValues(displayedValues);
    }

    public void setComments(String comments) {
        mPickerText.setText(comments);
    }

}
