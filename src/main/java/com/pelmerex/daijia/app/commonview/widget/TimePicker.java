package com.pelmerex.daijia.app.commonview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;

/** Hour (0-23, from the current hour) and minute (steps of 10, from 00) pickers. */
public class TimePicker extends LinearLayout implements NumberPicker.OnValueChangeListener {

	public interface OnChangeListener {
		void onChange(int hour, int minute);
	}

	private final NumberPicker mHour, mMinute;
	private OnChangeListener mListener;

	public TimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		mHour = picker(context, 24, null);
		mHour.setValue(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
		TextView colon = new TextView(context);
		colon.setText(" : ");
		addView(colon);
		mMinute = picker(context, 6, new String[] { "00", "10", "20", "30", "40", "50" });
	}

	private NumberPicker picker(Context context, int count, String[] values) {
		NumberPicker p = new NumberPicker(context);
		p.setMinValue(0);
		p.setMaxValue(count - 1);
		p.setDisplayedValues(values);
		p.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		p.setOnValueChangedListener(this);
		addView(p);
		return p;
	}

	public void setOnChangeListener(OnChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		if (mListener != null) {
			mListener.onChange(mHour.getValue(), mMinute.getValue() * 10);
		}
	}
}
