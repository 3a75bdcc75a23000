/*
 * Inserts an event and then its alert reminder into the calendar provider. The reminder row needs
 * the event's id, so the event insert has to come first, and the URI it returns supplies that id.
 */
package com.zalneren.kctm.mvp.view;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.TimeZone;

/**
 * Writes a reminder for an activity start into the phone's first calendar.
 */
public class CalendarReminderUtils {

    /**
     * Adds a one-hour event starting at startMillis with an alert the given minutes before it.
     * Returns false when the phone has no calendar or the insert fails.
     */
    public static boolean addCalendarEvent(Context context, String title, String description, long startMillis, int previousMinutes) {
        long calendarId = -1;
        // Takes the first row the provider returns, without checking account or write access.
        // Without calendar permissions the resolver throws SecurityException instead of this
        // method returning false.
        Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                calendarId = cursor.getLong(0);
            }
            // The cursor is closed on both paths, whether a row was found or not.
            cursor.close();
        }
        // A value still at -1 means no calendar row was read.
        if (calendarId < 0) {
            return false;
        }
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DESCRIPTION, description);
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        event.put(CalendarContract.Events.DTSTART, startMillis);
        // 60 * 60 * 1000 = 3,600,000 ms, so the event ends one hour after it starts.
        event.put(CalendarContract.Events.DTEND, startMillis + 60 * 60 * 1000);
        event.put(CalendarContract.Events.HAS_ALARM, 1);
        // The provider requires a time zone for events that are not all-day; the device default is
        // used.
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        Uri eventUri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
        if (eventUri == null) {
            return false;
        }
        ContentValues reminder = new ContentValues();
        // The event id is the last segment of the returned URI, e.g. …/events/57 gives 57.
        reminder.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(eventUri.getLastPathSegment()));
        // For example, 30 makes the alert fire 30 minutes before startMillis.
        reminder.put(CalendarContract.Reminders.MINUTES, previousMinutes);
        reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        // True only when both inserts succeed; if the reminder insert fails, the event already
        // written stays in the calendar.
        return context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminder) != null;
    }
}
