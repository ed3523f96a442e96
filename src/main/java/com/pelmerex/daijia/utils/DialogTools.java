/*
 * Builds the app's dialogs and its booking time picker. Each static factory starts from newDialog,
 * which makes a full-width, bottom-anchored, animated dialog. createDialog then loads a
 * one-button, two-button or offline layout and centres it, and the public methods fill in text and
 * click listeners by view id. showTimePop is an instance method instead: it opens a PopupWindow
 * holding a DatePicker and a TimePicker whose change listeners write the chosen date and time into
 * instance fields. Its confirm button reads those fields, enforces a two-hour lead time and posts
 * the result to a Handler as a SELECT_TIME message.
 */
package com.pelmerex.daijia.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.SpannedString;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmerex.daijia.R;
import com.pelmerex.daijia.app.commonview.widget.DatePicker;
import com.pelmerex.daijia.app.commonview.widget.TimePicker;
import com.pelmerex.daijia.model.bean.selectTimer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 对话框
 */
public class DialogTools {

	/**
	 * These type codes select the layout in createDialog; SELECT_TIME is instead the Message.what
	 * used by showTimePop.
	 */
	public static final int DIALOG_ONEBUTTON = 1;// 单按钮
	public static final int DIALOG_TWOBUTTON = 2;// 双按钮
	public static final int DIALOG_OFFLINE = 3;

	public static final int SELECT_TIME = 4;
	private PopupWindow pw;

	private TextView tv_ok, tv_cancel;
	private DatePicker dp_test;
	private TimePicker tp_test;
	private String selectTime;// 用户选择的时间 时分
	private String selectDate;// 用户选择的年月日
	/**
	 * Captured when the DialogTools instance is created, so "today" in the picker means that
	 * moment, not the time the popup is opened.
	 */
	private Calendar calendar = Calendar.getInstance();
	/**
	 * Relative day label sent with the selection: today, tomorrow, the day after, or a weekday
	 * name.
	 */
	private String s1;
	Date dateSelect, now;
	
	/**
	 * Gives a dialog that spans the display width, sits at the bottom, uses the animiStyle
	 * animation and cancels on an outside touch; callers may override the gravity and the
	 * outside-touch setting.
	 */
	private static Dialog newDialog(Context context) {
		Dialog gpsDialog = new Dialog(context, R.style.FullHeightDialogTheme);

		Window window = gpsDialog.getWindow();

		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		window.setGravity(Gravity.BOTTOM);

		WindowManager windowManager = window.getWindowManager();
		Display display = windowManager.getDefaultDisplay();

		WindowManager.LayoutParams lp = gpsDialog.getWindow().getAttributes();
		lp.width = display.getWidth();
		gpsDialog.getWindow().setAttributes(lp);

		window.setWindowAnimations(R.style.animiStyle);
		gpsDialog.setFeatureDrawableAlpha(0, 0);
		gpsDialog.setCanceledOnTouchOutside(true);
		return gpsDialog;
	}

	private static Dialog createDialog(Context context, int dialogType) {
		Dialog gpsDialog = newDialog(context);
		// A type other than the three listed leaves the dialog with no content view and bottom
		// gravity.
		switch (dialogType) {
		case DIALOG_ONEBUTTON:
			gpsDialog.getWindow().setContentView(R.layout.dialog_onebutton);
			gpsDialog.getWindow().setGravity(Gravity.CENTER);
			break;
		case DIALOG_TWOBUTTON:
			gpsDialog.getWindow().setContentView(R.layout.dialog_twobutton);
			gpsDialog.getWindow().setGravity(Gravity.CENTER);
			break;
		case DIALOG_OFFLINE:
			gpsDialog.getWindow().setContentView(R.layout.baidu_offline);
			gpsDialog.getWindow().setGravity(Gravity.CENTER);
			break;

		}

		return gpsDialog;
	}

	public static Dialog createDialog(Context context, int dialogType,
			String Title, Spanned Content) {
		Dialog gpsDialog = createDialog(context, dialogType);
		// Each text is set only when non-null, and the chosen layout must contain the matching id,
		// since findViewById returns null otherwise and setText would throw.
		if (Title != null) {
			TextView mTitle = (TextView) gpsDialog
					.findViewById(R.id.hint_popwindows);
			mTitle.setText(Title);
		}

		if (Content != null) {
			TextView mConnent = (TextView) gpsDialog
					.findViewById(R.id.text_popwindows_content);
			mConnent.setText(Content);
		}
		return gpsDialog;

	}

	public static Dialog OnButtonDia(Context context, String mContent,
			int dialogType, String ButtonTitle,
			android.view.View.OnClickListener listener) {
		Dialog gpsDialog = createDialog(context, dialogType);
		if (mContent != null) {
			TextView mTitle = (TextView) gpsDialog
					.findViewById(R.id.text_popwindows_content);
			mTitle.setText(mContent);
		}
		// The listener is attached only when a button title is given, so a null title leaves the
		// button with its layout text and no click handling.
		if (ButtonTitle != null) {
			Button leftBtn = (Button) gpsDialog
					.findViewById(R.id.button_pop_onebutton_left);
			leftBtn.setText(ButtonTitle);
			leftBtn.setOnClickListener(listener);
		}
		return gpsDialog;

	}

	public static Dialog twoButtonDia(Context context, int dialogType,
			String mContent, String leftBtnContent, String rightBtnContent,
			android.view.View.OnClickListener listener) {
		Dialog gpsDialog = createDialog(context, dialogType);
		// Unlike the other factories, this dialog cannot be dismissed by touching outside it.
		gpsDialog.setCanceledOnTouchOutside(false);
		TextView mTitle = (TextView) gpsDialog
				.findViewById(R.id.hint_popwindows);
		if (mContent != null) {
			TextView mContents = (TextView) gpsDialog
					.findViewById(R.id.text_popwindows_content);
			mContents.setText(mContent);
		}

		if (leftBtnContent != null) {
			Button leftBtn = (Button) gpsDialog
					.findViewById(R.id.button_pop_onebutton_left);
			leftBtn.setText(leftBtnContent);
			// Both buttons share one listener, so it must tell them apart by the clicked view's
			// id.
			leftBtn.setOnClickListener(listener);
		}
		if (rightBtnContent != null) {
			Button rightBtn = (Button) gpsDialog
					.findViewById(R.id.button_pop_onebutton_right);
			rightBtn.setText(rightBtnContent);
			rightBtn.setOnClickListener(listener);

		}
		return gpsDialog;
	}

	public static Dialog offlineDia(Context context, int dialogType,
			String mContent, String leftBtnContent, String rightBtnContent,
			android.view.View.OnClickListener listener,
			CompoundButton.OnCheckedChangeListener checkListener) {
		Dialog gpsDialog = createDialog(context, dialogType);
		if (mContent != null) {
			TextView mContents = (TextView) gpsDialog
					.findViewById(R.id.text_popwindows_content);
			mContents.setText(mContent);
		}

		if (leftBtnContent != null) {
			Button leftBtn = (Button) gpsDialog
					.findViewById(R.id.button_pop_onebutton_left);
			leftBtn.setText(leftBtnContent);
			leftBtn.setOnClickListener(listener);
		}
		if (rightBtnContent != null) {
			Button rightBtn = (Button) gpsDialog
					.findViewById(R.id.button_pop_onebutton_right);
			rightBtn.setText(rightBtnContent);
			rightBtn.setOnClickListener(listener);

		}
		final CheckBox checkBox = (CheckBox) gpsDialog
				.findViewById(R.id.no_offline);
		// This lookup always runs, so the method needs a layout containing no_offline, as the
		// DIALOG_OFFLINE layout is expected to.
		checkBox.setOnCheckedChangeListener(checkListener);

		TextView textView = (TextView) gpsDialog
				.findViewById(R.id.text_popwindows_content);
		textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the message text toggles the box, and setChecked fires checkListener
				// just as a direct tap would.
				checkBox.setChecked(!checkBox.isChecked());

			}
		});
		return gpsDialog;
	}

	/**
	 * 创建等待窗口
	 */
	public static Dialog loadingDialog(Context c) {
		Dialog loadingdialog = newDialog(c);
		loadingdialog.getWindow().setContentView(R.layout.dialog_loading);
		loadingdialog.getWindow().setGravity(Gravity.CENTER);
		loadingdialog.setCanceledOnTouchOutside(true);
		loadingdialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Consuming the back key keeps the back button from closing the loading dialog; an
				// outside touch still cancels it.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				}
				return false;
			}
		});
		return loadingdialog;
	}

	public static Dialog createToast(final Context context, String strMsg) {
		// A null message gives no dialog. A non-empty one is parsed as HTML, so "<b>x</b>" shows a
		// bold x, and an empty one becomes an empty span.
		if (strMsg == null) {
			return null;
		}
		if (strMsg.length() > 0) {
			Spanned spannedMsg = Html.fromHtml(strMsg);
			return createToast(context, spannedMsg);
		} else {
			return createToast(context, new SpannedString(""));
		}

	}

	public static Dialog createToast(Context context, Spanned strMsg) {
		// No title is passed, so the title view keeps its layout text.
		final Dialog dialog = DialogTools.createDialog(context,
				DialogTools.DIALOG_ONEBUTTON, null, strMsg);
		Button bt = (Button) dialog
				.findViewById(R.id.button_pop_onebutton_left);
		bt.setText("关闭");
		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		return dialog;
	}

	/**
	 * 创建退出菜单
	 */
	public static Dialog QuitDialog(Context c) {
		// Only layout and centring are set here; callers wire the quit layout's buttons
		// themselves.
		Dialog gpsDialog = newDialog(c);
		gpsDialog.getWindow().setContentView(R.layout.dialog_quit);
		gpsDialog.getWindow().setGravity(Gravity.CENTER);
		return gpsDialog;
	}

	String mHour;

	String mMinute;

	String mDay;

	String mMonth;

	int hMonth, hDay, hHour, hMinute;

	/**
	 * Both flags start false. They are set by the picker listeners and cleared only after a
	 * selection is accepted, so a rejected pick keeps its values for the next confirm.
	 */
	boolean isTimeChanged = false, isDateChanged;

	// / 日期选择 顾客预约 选择时间 日期
	public void showTimePop(final Context context, View anchorView,
			final Handler handler) {
		View view = View.inflate(context, R.layout.dialog_select_time, null);
		dp_test = (DatePicker) view.findViewById(R.id.dp_test);
		tp_test = (TimePicker) view.findViewById(R.id.tp_test);
		tv_ok = (TextView) view.findViewById(R.id.tv_ok);
		tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		dp_test.setOnChangeListener(dp_onchanghelistener);
		tp_test.setOnChangeListener(tp_onchanghelistener);
		pw = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		pw.setOutsideTouchable(true);
		// 需要设置一下此参数，点击外边可消失
		pw.setBackgroundDrawable(new BitmapDrawable());
		// Recreates the views and the PopupWindow on every call, rebinding the listeners to the
		// fields of this instance.
		pw.showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, Gravity.END);
		tv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An untouched date picker falls back to the captured calendar's date without zero
				// padding, e.g. month 3 and day 5 give "-3-5".
				if (!isDateChanged) {
					hMonth = calendar.get(Calendar.MONTH) + 1;
					hDay = calendar.get(Calendar.DAY_OF_MONTH);

					mMonth = hMonth + "";
					mDay = hDay + "";
					selectDate = calendar.get(Calendar.YEAR) + "-" + mMonth
							+ "-" + mDay;
					s1 = "今天";
				}
				if (!isTimeChanged) {
					// An untouched time picker falls back to the captured hour with minutes set to
					// 00.
					hHour = calendar.get(Calendar.HOUR_OF_DAY);
					hMinute = 0;
					mHour = calendar.get(Calendar.HOUR_OF_DAY) + "";
					mMinute = "00";
					selectTime = "  " + mHour + ":" + mMinute;
				}
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm");

				try {
					// The two strings are concatenated and parsed with the yyyy-MM-dd HH:mm
					// pattern; now is the current time plus two hours.
					dateSelect = formatter.parse(selectDate + selectTime);
					Calendar c = Calendar.getInstance();
					c.setTime(new Date());
					c.add(Calendar.HOUR_OF_DAY, 2);
					now = c.getTime();
				} catch (ParseException e) {
					e.printStackTrace();
				}

				long dev = dateSelect.getTime() - now.getTime();
				// Rejects any time earlier than two hours from now, e.g. at 20:10 picking 21:00
				// gives 21:00 minus 22:10, which is negative.
				if (dev < 0) {
					Toast.makeText(context, "酒后预约需提前两小时", Toast.LENGTH_SHORT)
							.show();
				} else {
					selectTimer selectTimer = new selectTimer();
					selectTimer.setTime(selectDate + selectTime);
					selectTimer.setWeek(s1);
					// The handler receives a selectTimer whose time is the concatenated string and
					// whose week is the day label in s1.
					Message msg = handler.obtainMessage(SELECT_TIME,
							selectTimer);
					msg.sendToTarget();
					
					isDateChanged = false;
					isTimeChanged = false;
					pw.dismiss();
				}

			}
		});
		// 取消
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pw.dismiss();
			}
		});
	}

	DatePicker.OnChangeListener dp_onchanghelistener = new DatePicker.OnChangeListener() {

		@Override
		public void onChange(int year, int month, int day, int day_of_week) {
			isDateChanged = true;
			// Zero-pads month and day, e.g. 7 becomes "07", so the date fits the parse pattern.
			if (day < 10) {
				mDay = "0" + day;
			} else {
				mDay = day + "";
			}
			if (month < 10) {
				mMonth = "0" + month;
			} else {
				mMonth = month + "";
			}
			hMonth = month;
			hDay = day;

			selectDate = year + "-" + mMonth + "-" + mDay;
			int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
			// The clone is advanced one day and then a second day, so it yields the day-of-month
			// numbers for tomorrow and the day after; near a month's end they wrap, e.g. 30 in a
			// 30-day month gives 1 and 2.
			Calendar next = (Calendar) calendar.clone();
			next.add(Calendar.DATE, 1);
			int nextDay = next.get(Calendar.DAY_OF_MONTH);
			next.add(Calendar.DATE, 1);
			// Only day-of-month numbers are compared, not month or year.
			if (currentDay == day) {
				s1 = "今天";
			} else if (nextDay == day) {
				s1 = "明天";
			} else if (next.get(Calendar.DAY_OF_MONTH) == day) {
				s1 = "后天";
			} else {
				s1 = DatePicker.getDayOfWeekCN(day_of_week);
			}
		}
	};

	TimePicker.OnChangeListener tp_onchanghelistener = new TimePicker.OnChangeListener() {

		@Override
		public void onChange(int hourOfDay, int minute) {
			isTimeChanged = true;
			mHour = hourOfDay + "";

			// Only minutes are zero-padded, e.g. 9 and 5 give "  9:05" with two leading spaces.
			if (minute < 10) {
				mMinute = "0" + minute;
			} else {
				mMinute = "" + minute;
			}
			hHour = hourOfDay;
			hMinute = minute;

			selectTime = "  " + mHour + ":" + mMinute;

		}

	};
}
