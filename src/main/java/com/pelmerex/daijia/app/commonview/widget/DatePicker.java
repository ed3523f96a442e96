package com.pelmerex.daijia.app.commonview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/** Picks one of the next 7 days, starting today (plus startOffset days). */
public class DatePicker extends LinearLayout implements NumberPicker.OnValueChangeListener {

	public interface OnChangeListener {
		void onChange(int year, int month, int day, int day_of_week);
	}

	private static final String[] WEEK = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
	private final int mStartOffset;
	private OnChangeListener mListener;

	public DatePicker(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	protected DatePicker(Context context, AttributeSet attrs, int startOffset) {
		super(context, attrs);
		mStartOffset = startOffset;
		setGravity(Gravity.CENTER);
		String[] days = new String[7];
		for (int i = 0; i < days.length; i++) {
			Calendar c = dayAt(i);
			days[i] = (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DAY_OF_MONTH) + "日 "
					+ getDayOfWeekCN(c.get(Calendar.DAY_OF_WEEK));
		}
		NumberPicker picker = new NumberPicker(context);
		picker.setMinValue(0);
		picker.setMaxValue(days.length - 1);
		picker.setDisplayedValues(days);
		picker.setWrapSelectorWheel(false);
		picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		picker.setOnValueChangedListener(this);
		addView(picker);
	}

	private Calendar dayAt(int index) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, mStartOffset + index);
		return c;
	}

	public void setOnChangeListener(OnChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		if (mListener != null) {
			Calendar c = dayAt(newVal);
			mListener.onChange(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
					c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.DAY_OF_WEEK));
		}
	}

	public static String getDayOfWeekCN(int day_of_week) {
		return WEEK[(day_of_week + 6) % 7];
	}
}
