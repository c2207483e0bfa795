/*
 * Shows a date picker dialog opened on today's date and writes the picked date as a zero-padded
 * year-month-day string into one of the two text views, chosen by dateType. With "toDate", dates
 * after now cannot be picked.
 */
package com.Obmerio.fragments;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;

@SuppressLint("ValidFragment")
public class DatePickerFragment extends DialogFragment {
	TextView FromDate,ToDate;
	String dateType;
	
	/**
	 * dateType must not be null, since both the dialog and the listener call equals on it; any
	 * value other than "toDate" or "fromDate" leaves both views unchanged.
	 */
	public DatePickerFragment(TextView FromDate,TextView ToDate,String dateType){
		this.FromDate = FromDate;
		this.ToDate	  = ToDate;
		this.dateType = dateType;
	}
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
	    final Calendar c = Calendar.getInstance();
	    int year = c.get(Calendar.YEAR);
	    int month = c.get(Calendar.MONTH);
	    int day = c.get(Calendar.DAY_OF_MONTH);
	    DatePickerDialog Dialog;
	    Dialog = new DatePickerDialog(getActivity(), dateSetListener, year, month, day);
	    if(dateType.equals("toDate")){
	    	Dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
	    }
	    return Dialog;
	}
	
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			String Month	  = String.valueOf(view.getMonth()+1);// Month is 0 based, just add 1
			// Single digits get a leading zero, so March 5 becomes "03" and "05", giving
			// "2021-03-05".
			if(Month.length() == 1){
				Month		  ="0"+Month;
			}
			String Day		  = String.valueOf(view.getDayOfMonth());
			if(Day.length() == 1){
				Day		      ="0"+Day;
			}
		    String selectedDate = view.getYear() +"-"+ Month + "-"+Day;
		    if(dateType.equals("toDate")){
			    ToDate.setText(selectedDate);// set the date to the text view
		    }else if(dateType.equals("fromDate")){
			    FromDate.setText(selectedDate);// set the date to the text view
		    }
		}
	};
	
}
