/*
 * Date picker dialog that keeps a fixed title: onDateChanged lets the base dialog handle the
 * change and then sets the stored title again, so the date does not replace the title. The shorter
 * constructor passes a null title.
 */
package com.dalmelia.md.ui;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

public class TitleDatePickerDialog extends DatePickerDialog {
    private String titleContent;

    public TitleDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        this(context, callBack, year, monthOfYear, dayOfMonth, null);
    }

    public TitleDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth, String title) {
        super(context, callBack, year, monthOfYear, dayOfMonth);
        titleContent = title;
        setTitle(titleContent);
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int day) {
        super.onDateChanged(view, year, month, day);
        setTitle(titleContent);
    }
}
