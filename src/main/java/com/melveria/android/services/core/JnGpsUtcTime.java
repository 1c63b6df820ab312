/*
 * Captures one instant into six byte fields, either the current local time or a given millisecond
 * time shifted back by the current zone and daylight offsets, and formats them as two-digit text.
 * Each formatter changes the stored year and month in place, so an instance is formatted only
 * once.
 */
package com.melveria.android.services.core;

import java.util.Calendar;
import java.util.Locale;

public final class JnGpsUtcTime {
	
	private byte byYear;
	private byte byMonth;		/* 0 to 11 */
	private byte byDay;		/* 1 to 31 */
	private byte byHour;		/* 0 to 23 */
	private byte byMinute;		/* 0 to 59 */
	private byte bySecond;		/* 0 to 59 */
	
	public JnGpsUtcTime()	{
		clear();
	}
	
	/**
	 * The offsets are read from the current time before the calendar is moved, then subtracted; an
	 * argument of zero skips the shift and keeps the current local time.
	 */
	public JnGpsUtcTime(long UTCTime) {
		
		Calendar c = Calendar.getInstance();
	
		if (UTCTime != 0) {
			int TimeOffset = c.get(Calendar.ZONE_OFFSET);
			int DaylightOffset = c.get(Calendar.DST_OFFSET);
			
			c.setTimeInMillis(UTCTime);
			c.add(Calendar.MILLISECOND, -( TimeOffset + DaylightOffset ));
		}
		
	    byYear = (byte)c.get(Calendar.YEAR);
	    byMonth = (byte)c.get(Calendar.MONTH);
	    byDay = (byte)c.get(Calendar.DATE);
	    byHour = (byte)c.get(Calendar.HOUR_OF_DAY);
	    byMinute = (byte)c.get(Calendar.MINUTE);
	    bySecond = (byte)c.get(Calendar.SECOND);
	}
	
	private void clear() {
		byYear = byMonth = byDay = byHour = byMinute = bySecond = 0;
	}
	
    public String getModifyYearTimeString() {
    	// Byte arithmetic wraps: year 2024 is stored as -24, and subtracting 2000 wraps it back to
    	// 24.
    	byYear -= 2000;
    	return getTimeString();
    }
	
	private String getTimeString() {
		byMonth++ ;
		
		return String.format(Locale.getDefault(), "%02d,%02d,%02d,%02d,%02d,%02d", byYear, byMonth, byDay, byHour, byMinute, bySecond);
	}
	
	public String getTimeStringNoSpace() {
		byMonth++;
		byYear -=2000;
		return String.format(Locale.getDefault(), "%02d%02d%02d%02d%02d%02d", byYear, byMonth, byDay, byHour, byMinute, bySecond);
	}
}
