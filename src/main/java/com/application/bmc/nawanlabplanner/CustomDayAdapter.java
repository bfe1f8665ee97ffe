/*
 * Marks each calendar day with colours for the current employee's planned activities, read from
 * the local database. For each day, getCategoryColors builds a window from local midnight to
 * 23:59:59 and queries plans for the employee id kept in shared preferences. It maps each plan's
 * activity id to a name and then to a colour, adding each colour once in order of first
 * appearance. Today's cell gets a round background with white text, and weekday headers are bold:
 * red for Saturday and Sunday, blue otherwise. The constructor needs a Context because it opens
 * the preferences that the query reads.
 */
package com.application.bmc.nawanlabplanner;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.TextView;

import com.vdesmet.lib.calendar.DayAdapter;
import com.vdesmet.lib.calendar.ReturnType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class CustomDayAdapter implements DayAdapter {
  /**
   * Local midnight at the time the adapter was built; updateTextView compares exact milliseconds,
   * so only a day value equal to this midnight is highlighted.
   */
  private final long        mToday;
  private final Random      mRandom;


    int CallsColor=Color.parseColor("#33B5E5");
    int MarketingActivityColor=Color.parseColor("#3F5668");
    int LeaveColor=Color.parseColor("#99CC00");
    int MeetingColor=Color.parseColor("#AA66CC");
    int PublicHolidayColor=Color.parseColor("#ff6600");

    private Context mContext;
    SharedPreferences sharedPreferences;
    /**
     * act and activityIds are parallel by index, so id 7 at index 3 pairs with "Leave"; an id not
     * in activityIds gives indexOf -1, and activityList.get(-1) throws.
     */
    String []act={"Select Activity","Call","Marketing Activity","Leave","Meeting","Public Holiday"};
    List<String> activityList= Arrays.asList(act);
    Integer []activityIds={-1,5,6,7,8,12};
    List<Integer> actIds= Arrays.asList(activityIds);



    private static final int[][] CATEGORY_COLORS = {
      null,
      null,
      null,
      {Color.BLUE},
      {Color.RED},
      {Color.GREEN, Color.RED},
      {Color.CYAN, Color.GREEN, Color.RED, Color.BLUE, Color.BLACK}
  };

  public CustomDayAdapter(Context mContext) {
    Calendar today = Calendar.getInstance();
    today.set(Calendar.HOUR_OF_DAY, 0);
    today.set(Calendar.MINUTE, 0);
    today.set(Calendar.SECOND, 0);
    today.set(Calendar.MILLISECOND, 0);
    mToday = today.getTimeInMillis();
    mRandom = new Random();
      this.mContext=mContext;
      sharedPreferences= this.mContext.getSharedPreferences(ExtraClass.MyPREFERENCES, Context.MODE_PRIVATE);
  }

  @Override
  public ReturnType getCategoryColors(long day) {
      List<Integer> activityColor=new ArrayList<Integer>();

      int count=0;

      Calendar cal = Calendar.getInstance();
      cal.setTimeInMillis(day);

      // Clones keep cal unchanged; the start is reset down to milliseconds, but the end leaves
      // milliseconds as they came in with day.
      Calendar calstart = (Calendar)cal.clone();
    calstart.set(Calendar.HOUR_OF_DAY, 0);
    calstart.set(Calendar.MINUTE, 0);
    calstart.set(Calendar.SECOND, 0);
    calstart.set(Calendar.MILLISECOND, 0);


      Calendar calEnd = (Calendar)cal.clone();
      calEnd.set(Calendar.HOUR_OF_DAY, 23);
      calEnd.set(Calendar.MINUTE, 59);
      calEnd.set(Calendar.SECOND, 59);



      // Each row is a list of strings, and column 6 holds the numeric activity id.
      ArrayList<ArrayList<String>> callDetails=getCallDetailsByStartandEndTime(calstart,calEnd);

      for(int i=0;i<callDetails.size();i++)
      {
          // A non-numeric value in column 6 throws NumberFormatException out of this method.
          int actID= Integer.valueOf(callDetails.get(i).get(6));
          String activity=activityList.get(actIds.indexOf(actID));

          if(activity.equals("Call") && !activityColor.contains(CallsColor))
          {
              activityColor.add(CallsColor);

          }
          if(activity.equals("Marketing Activity") && !activityColor.contains(MarketingActivityColor))
          {
              activityColor.add(MarketingActivityColor);

          }
          if(activity.equals("Leave") && !activityColor.contains(LeaveColor))
          {
              activityColor.add(LeaveColor);
          }
          if(activity.equals("Meeting") && !activityColor.contains(MeetingColor))
          {
              activityColor.add(MeetingColor);
          }
          if(activity.equals("Public Holiday") && !activityColor.contains(PublicHolidayColor))
          {
              activityColor.add(PublicHolidayColor);
          }


      }

        // The colours are copied into a plain array, while the count passed on is the number of
        // plans, duplicates included; for example, two Calls and one Leave give the colours
        // [CallsColor, LeaveColor] with a count of 3.
        int colorsNos[]=new int[activityColor.size()];
        for(int color:activityColor)
        {
            colorsNos[count]=color;
            count+=1;
        }

      return new ReturnType(colorsNos,callDetails.size());
  }

  @Override
  public boolean isDayEnabled(long day) {
      Calendar cal = Calendar.getInstance();
      cal.setTimeInMillis(day);
      cal.get(Calendar.DAY_OF_WEEK);
      return true;
  }

  @Override
  public void updateTextView(TextView textView, long dayInMillis) {
      if (mToday == dayInMillis) {
      textView.setBackgroundResource(R.drawable.roundbackground);

      textView.setTextColor(Color.WHITE);

    }
  }
  @Override
  public void updateHeaderTextView(TextView textView, int dayOfWeek) {
      switch(dayOfWeek) {

          case Calendar.SUNDAY: {
              textView.setTextColor(Color.RED);
              textView.setTypeface(Typeface.DEFAULT_BOLD);
              break;
          }
          case Calendar.SATURDAY: {
              textView.setTextColor(Color.RED);
              textView.setTypeface(Typeface.DEFAULT_BOLD);

              break;
          }
          default:
              textView.setTextColor(Color.BLUE);
              textView.setTypeface(Typeface.DEFAULT_BOLD);

      }
  }


    /**
     * Opens a fresh database handle on each call and formats both bounds as "yyyy-MM-dd
     * HH:mm:ss.SSS" strings. The employee id is null if "empid" was never stored, and the handle
     * is closed before the rows are returned.
     */
    private ArrayList<ArrayList<String>> getCallDetailsByStartandEndTime(Calendar startOfDay, Calendar endofday)
    {

        ArrayList<ArrayList<String>> Activities = null;
        SimpleDateFormat sdf_Date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

        database db=new database(mContext);
        db.open();
        Activities=db.getPlanByStartandEndTime(sdf_Date.format(startOfDay.getTime()),sdf_Date.format(endofday.getTime()),sharedPreferences.getString("empid",null));
        db.close();
        return Activities;
    }




}
