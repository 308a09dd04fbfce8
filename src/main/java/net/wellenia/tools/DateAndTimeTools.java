/*
 * Keeps registered TextViews showing the current time, date and weekday, refreshed by one
 * self-rescheduling Runnable on a static Handler. bindViews adds views to three static lists. The
 * first call creates the task and runs it immediately; later calls only add views. Attach and
 * detach listeners keep the lists in step with which views are on screen.
 */
package net.wellenia.tools;

import android.os.Handler;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class DateAndTimeTools {

    private static List<TextView> dateViews = new ArrayList<>();
    private static List<TextView> timeViews = new ArrayList<>();
    private static List<TextView> weekViews = new ArrayList<>();

    static {
        new ReentrantReadWriteLock();
    }

    /**
     * A Handler built without a Looper binds to the looper of the thread that initializes this
     * class, so that thread needs a looper, normally the main thread.
     */
    private static Handler handler = new Handler();
    private static Runnable updateTask;
    public static void bindViews(TextView date, TextView time, TextView week) {
        if(dateViews != null) {
            track(dateViews, date);
        }
        if(time != null) {
            track(timeViews, time);
        }
        if(weekViews != null) {
            track(weekViews, week);
        }

        if (updateTask == null) {
            // The null check means only one update loop ever exists, however many times bindViews
            // is called.
            updateTask = () -> {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                // Calendar.MONTH is zero-based, so March gives 2 + 1, which is shown as "3月".
                int month = calendar.get(Calendar.MONTH) + 1;
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                // The "k" pattern gives the hour as 1–24 with no leading zero, so 9:05 in the
                // morning shows "9:05".
                String formatTime = DateFormat.format("k:mm", calendar).toString();
                String formatDate = month + "月" + day + "日";
                String formatWeek = getWeekdayText();

                int timeCount = timeViews.size();
                for (int i =0; i<timeCount;++i) {
                    // Null entries are skipped, since track also stores null views.
                    if(timeViews.get(i)!=null) timeViews.get(i).setText(formatTime);
                }
                int dateCount = dateViews.size();
                for (int i =0; i<dateCount;++i) {
                    if(dateViews.get(i)!=null) dateViews.get(i).setText(formatDate);
                }
                int weekCount= weekViews.size();
                for (int i =0; i<weekCount;++i) {
                    if(weekViews.get(i)!=null) weekViews.get(i).setText(formatWeek);
                }
                long uptime = SystemClock.uptimeMillis();
                // Aligns the next run to a whole second and adds 4 s. For example, uptime 12,300
                // gives 1000 − 300 = 700, and 12,300 + 700 + 4000 = 17,000. postAtTime is measured
                // on the uptime clock, which is why uptimeMillis is used here.
                long timeUntilNextSecondBoundary = 1000 - (uptime % 1000);
                long nextUpdateTime = uptime + timeUntilNextSecondBoundary + 4000;
                handler.postAtTime(updateTask, nextUpdateTime);
            };
            updateTask.run();
        }
    }

    /**
     * Adds the view even when it is null. A non-null view is removed from the list when it
     * detaches and re-added when it attaches, with the contains check stopping duplicates.
     */
    private static void track(final List<TextView> list, TextView view) {
        list.add(view);
        if (view == null) return;
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!list.contains(v)) list.add((TextView) v);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                list.remove(v);
            }
        });
    }

    public static String getWeekdayText() {
        String[] weekdays = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(System.currentTimeMillis()));

        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes the array,
        // which starts at 星期日.
        int weekday = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (weekday < 0) weekday = 0;
        return weekdays[weekday];
    }
}
