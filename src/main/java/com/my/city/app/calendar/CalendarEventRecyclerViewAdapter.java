/*
 * Binds a list of Event items into RecyclerView rows, one row per event. The first event of a day
 * shows a weekday abbreviation and day of month taken from its start date, and the number is
 * circled in the top bar color when that day is today. Other rows hide the day block but keep its
 * space. Start and end times are turned from 24-hour "H:mm" text into "h:mm a", and a row click
 * passes its adapter position to the listener set through setClickListener.
 */
package com.my.city.app.calendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.beans.Event;
import com.my.city.app.utils.Constants;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class CalendarEventRecyclerViewAdapter extends RecyclerView.Adapter<CalendarEventRecyclerViewAdapter.ViewHolder>
{
	/**
	 * Held as passed in, and getEventList returns this same list, so whoever changes it must
	 * notify the adapter.
	 */
	private List<Event>                    data;
	private LayoutInflater                 inflater;
	/**
	 * Null until setClickListener is called, and clicks made before then are ignored.
	 */
	private CalendarYearRecyclerViewAdapter.ItemClickListener itemClickListener;
	private Context                           context;

	public CalendarEventRecyclerViewAdapter(Context context, List<Event> data)
	{
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.data = data;
	}

	@Override
	public CalendarEventRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View view = inflater.inflate(R.layout.event_row_item_layout, parent, false);
		return new CalendarEventRecyclerViewAdapter.ViewHolder(view);
	}

	@Override
	@SuppressLint("SetTextI18n")
	public void onBindViewHolder(ViewHolder holder, int position)
	{
		try
		{
			Event event = data.get(position);
			if (event.isFirstEventOfDay())
			{
				holder.dayInfoLayout.setVisibility(View.VISIBLE);

				SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
				Calendar calendarEvents = Calendar.getInstance();
				// The start date must be "MM/dd/yyyy". A parse failure jumps to the catch below,
				// so the recycled holder keeps whatever it showed before.
				calendarEvents.setTime(formatter.parse(event.getEvent_startdate()));
				String dayOfWeek = getDayOfWeek(calendarEvents.get(Calendar.DAY_OF_WEEK));
				String dayOfMonth = String.valueOf(calendarEvents.get(Calendar.DAY_OF_MONTH));
				holder.dayOfWeek.setText(dayOfWeek);
				holder.dayOfMonth.setText(dayOfMonth);
				Calendar calendar = Calendar.getInstance();
				int date = calendar.get(Calendar.DAY_OF_MONTH);
				int month = calendar.get(Calendar.MONTH);
				int year = calendar.get(Calendar.YEAR);

				int eventDate = calendarEvents.get(Calendar.DAY_OF_MONTH);
				int eventMonth = calendarEvents.get(Calendar.MONTH);
				int eventYear = calendarEvents.get(Calendar.YEAR);
				// Compares day, month and year with the device's current date in the default time
				// zone.
				if (eventDate == date && eventMonth == month && eventYear == year)
				{
					GradientDrawable drawable = (GradientDrawable)ContextCompat.getDrawable(context, R.drawable.primary_circle_drawable);
					drawable.setColor(Constants.topBar_Color);
					holder.dayOfMonth.setBackground(drawable);
					holder.dayOfMonth.setTextColor(Constants.font_color);
				}
				else
				{
					// Holders are recycled, so the highlight is cleared explicitly; otherwise a
					// row that is not today could keep the circle from an earlier bind.
					holder.dayOfMonth.setBackground(null);
					holder.dayOfMonth.setTextColor(context.getColor(R.color.default_gray_text));
				}
			}
			else
			{
				// INVISIBLE rather than GONE keeps the day column's width, so titles line up with
				// the first-of-day rows.
				holder.dayInfoLayout.setVisibility(View.INVISIBLE);
			}
			String eventTitle = event.getEvent_title();
			holder.eventTitle.setText(eventTitle);

			String eventStartTimeStr = event.getEvent_starttime();
			String eventEndTimeStr = event.getEvent_endtime();
			// An empty or "00:00" start hides the time. An end of "00:00" is dropped, so "13:05"
			// to "14:30" shows "1:05 PM - 2:30 PM", while "09:00" to "00:00" shows only "9:00 AM".
			if (TextUtils.isEmpty(eventStartTimeStr) || eventStartTimeStr.equalsIgnoreCase("00:00"))
			{
				holder.eventTime.setVisibility(View.GONE);
			}
			else
			{
				String time = getFormattedTime(eventStartTimeStr);
				if (!TextUtils.isEmpty(eventEndTimeStr) && !eventEndTimeStr.equalsIgnoreCase("00:00"))
				{

					time += " - " + getFormattedTime(eventEndTimeStr);
				}
				holder.eventTime.setText(time);
				holder.eventTime.setVisibility(View.VISIBLE);
			}
		}
		catch (Exception e)
		{
			Print.printMessage(e);
		}
	}

	@Override
	public int getItemCount()
	{
		return data.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
	{
		TextView dayOfWeek;
		TextView dayOfMonth;
		TextView eventTitle;
		TextView eventTime;
		LinearLayout dayInfoLayout;
		LinearLayout eventLayout;

		ViewHolder(View itemView)
		{
			super(itemView);
			dayOfWeek = itemView.findViewById(R.id.dayOfWeek);
			dayOfMonth = itemView.findViewById(R.id.dayOfMonth);
			eventTitle = itemView.findViewById(R.id.eventTitle);
			eventTime = itemView.findViewById(R.id.eventTime);
			dayInfoLayout = itemView.findViewById(R.id.dayInfoLayout);
			eventLayout = itemView.findViewById(R.id.eventLayout);
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View view)
		{
			// getAdapterPosition can be -1 (NO_POSITION) while the row is being removed or laid
			// out, and that value is passed on unchanged.
			if (itemClickListener != null) { itemClickListener.onItemClick(view, getAdapterPosition()); }
		}
	}

	/**
	 * Expects "H:mm" with two integer parts; anything else throws a NumberFormatException, which
	 * the catch in onBindViewHolder handles. For example, "13:05" sets hour 13 and minute 5 on
	 * today's calendar and formats it as "1:05 PM".
	 */
	private String getFormattedTime(String timeStr)
	{
		String time = timeStr.split(":")[0];
		int hourOfDay = Integer.valueOf(time);
		int minute = Integer.valueOf(timeStr.split(":")[1]);

		Calendar datetime = Calendar.getInstance();
		datetime.set(Calendar.HOUR_OF_DAY, hourOfDay);
		datetime.set(Calendar.MINUTE, minute);
		SimpleDateFormat fmt = new SimpleDateFormat("h:mm a");
		return fmt.format(datetime.getTime());
	}

	public List<Event> getEventList()
	{
		return data;
	}

	public Event getItem(int id)
	{
		// Throws IndexOutOfBoundsException for an id outside the list.
		return data.get(id);
	}

	public void setClickListener(CalendarYearRecyclerViewAdapter.ItemClickListener itemClickListener)
	{
		this.itemClickListener = itemClickListener;
	}

	/**
	 * Maps the Calendar constants SUNDAY through SATURDAY to three-letter uppercase names; any
	 * other value returns "".
	 */
	private String getDayOfWeek(int dayOfWeek)
	{
		String day = "";
		switch (dayOfWeek)
		{
			case Calendar.SUNDAY:
				day = "SUN";
				break;

			case Calendar.MONDAY:
				day = "MON";
				break;

			case Calendar.TUESDAY:
				day = "TUE";
				break;

			case Calendar.WEDNESDAY:
				day = "WED";
				break;

			case Calendar.THURSDAY:
				day = "THU";
				break;

			case Calendar.FRIDAY:
				day = "FRI";
				break;

			case Calendar.SATURDAY:
				day = "SAT";
				break;
		}

		return day;
	}

	public interface ItemClickListener
	{
		void onItemClick(View view, int position);
	}
}
