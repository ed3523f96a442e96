package com.pelmerex.daijia.app.commonview.widget;

import android.content.Context;
import android.util.AttributeSet;

/** DatePicker whose 7 days start tomorrow (bookings more than 24 hours ahead). */
public class DatePicker2 extends DatePicker {

	public DatePicker2(Context context, AttributeSet attrs) {
		super(context, attrs, 1);
	}
}
