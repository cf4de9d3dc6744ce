/*
 * Builds a bottom popup of three NumberPickers set to today. A shared listener on the year and
 * month wheels keeps the day wheel's maximum equal to the month's length. Callers may set a title,
 * hide the day wheel and register a DateInterface before showPopView. Either button dismisses the
 * popup, but only confirm reports the date.
 */
package com.belrero.gstbaselib.widget.dateselect;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrero.gstbaselib.R;

import java.util.Calendar;

/**
 * Popup at the bottom of the screen with year, month and day wheels, starting at today. Confirm
 * hands the date to the DateInterface as "yyyy-MM-dd"; with the day hidden the day is "01".
 */
public class SelectDatePopView extends PopupWindow implements View.OnClickListener {
	TextView tvtitle;
	NumberPicker wheelyear, wheelmonth, wheelday;
	/**
	 * When true, confirm reports day 1 whatever the hidden wheel holds.
	 */
	boolean hideDay = false;
	DateInterface dateInterface;

	public interface DateInterface {
		void setDate(String date);
	}

	public SelectDatePopView(Activity activity, View parent) {
		super(activity);
		View view = LayoutInflater.from(activity).inflate(R.layout.pop_date_select, null);
		tvtitle = (TextView) view.findViewById(R.id.tvtitle);
		wheelyear = (NumberPicker) view.findViewById(R.id.wheelyear);
		wheelmonth = (NumberPicker) view.findViewById(R.id.wheelmonth);
		wheelday = (NumberPicker) view.findViewById(R.id.wheelday);
		((Button) view.findViewById(R.id.btncancel)).setOnClickListener(this);
		((Button) view.findViewById(R.id.btnconfirm)).setOnClickListener(this);

		Calendar now = Calendar.getInstance();
		int year = now.get(Calendar.YEAR);
		// Years run from ten years ago to the current year, so future years cannot be picked.
		wheelyear.setMinValue(year - 10);
		wheelyear.setMaxValue(year);
		wheelyear.setValue(year);
		wheelmonth.setMinValue(1);
		wheelmonth.setMaxValue(12);
		// Calendar.MONTH is zero-based, hence the +1 for a 1–12 wheel.
		wheelmonth.setValue(now.get(Calendar.MONTH) + 1);
		wheelday.setMinValue(1);
		// The day maximum must be set before setValue, because NumberPicker clamps a value to its
		// range.
		updateDays();
		wheelday.setValue(now.get(Calendar.DAY_OF_MONTH));
		// Attached to year as well as month because February's length depends on the year, e.g.
		// 2024 gives 29 days and 2023 gives 28.
		NumberPicker.OnValueChangeListener changeListener = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateDays();
			}
		};
		wheelyear.setOnValueChangedListener(changeListener);
		wheelmonth.setOnValueChangedListener(changeListener);

		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	/**
	 * The day wheel ends at the last day of the chosen month.
	 */
	private void updateDays() {
		Calendar c = Calendar.getInstance();
		// clear() drops the current time fields, so only the set year, zero-based month and day 1
		// decide the result.
		c.clear();
		c.set(wheelyear.getValue(), wheelmonth.getValue() - 1, 1);
		wheelday.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	public void setTitle(String title) {
		tvtitle.setText(title);
	}

	public void isHideDay(boolean hide) {
		hideDay = hide;
		// GONE rather than INVISIBLE, so the hidden wheel takes no space.
		wheelday.setVisibility(hide ? View.GONE : View.VISIBLE);
	}

	public void setDateInterface(DateInterface dateInterface) {
		this.dateInterface = dateInterface;
	}

	public void showPopView(View parent) {
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onClick(View v) {
		// Cancel, or confirm with no DateInterface, only closes the popup.
		if (v.getId() == R.id.btnconfirm && dateInterface != null) {
			int day = hideDay ? 1 : wheelday.getValue();
			// Zero-padded, e.g. year 2023, month 7, day 5 → "2023-07-05".
			dateInterface.setDate(String.format("%04d-%02d-%02d", wheelyear.getValue(),
					wheelmonth.getValue(), day));
		}
		dismiss();
	}
}
