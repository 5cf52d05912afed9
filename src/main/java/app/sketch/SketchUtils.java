/*
 * Holds sketch-storage cleanup and a friendly time-label formatter.
 */
package app.sketch;

import com.cydalia.huahuasketch.App;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SketchUtils {
    public static void cleanOrphanSketches(){
        File sketchPath = new File(App.getCssDirPath() + "/sketch/");
        if(sketchPath.exists()){
            for(String dir:sketchPath.list()){
                // A folder under sketch/ counts as orphaned when it has no file or folder named
                // sketch inside, and is deleted with all its contents.
                if(!new File(App.getCssDirPath() + "/sketch/" + dir + "/sketch").exists()){
                    App.getInstance().deleteRecursive(new File(App.getCssDirPath() + "/sketch/" + dir));
                }
            }
        }
    }

    public static String formatRelativeTime(long time){
        String timeStr = "未知";

        // Integer division: only millisecond times of at least 1,500,100,000,000 pass; zero,
        // negative or seconds-based values return the unknown label.
        if (time / 100000000 > 15000){
            SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
            Calendar calendar = Calendar.getInstance();
            Date yesterdayTime;
            Date dayBeforeYesterdayTime;
            // calendar is stepped back one day twice to get yesterday and the day before, then
            // reset to the given time.
            calendar.add(Calendar.DATE, -1);
            yesterdayTime = calendar.getTime();
            calendar.add(Calendar.DATE, -1);
            dayBeforeYesterdayTime = calendar.getTime();
            calendar.setTimeInMillis(time);
            timeStr = format.format(calendar.getTime());
            String todayStr = format.format(new Date());
            String yesterdayStr = format.format(yesterdayTime);
            String dayBeforeYesterdayStr = format.format(dayBeforeYesterdayTime);
            // Matches compare month and day only: today shows HH:mm, yesterday and the day before
            // get a word prefix plus HH:mm, and older dates show month and day, with the year put
            // first when it differs from the current year.
            if(timeStr.equals(todayStr)){
                format = new SimpleDateFormat("HH:mm");
                timeStr = format.format(calendar.getTime());
            }else if(timeStr.equals(yesterdayStr)){
                format = new SimpleDateFormat("HH:mm");
                timeStr = "昨天 " + format.format(calendar.getTime());
            }else if(timeStr.equals(dayBeforeYesterdayStr)){
                format = new SimpleDateFormat("HH:mm");
                timeStr = "前天 " + format.format(calendar.getTime());
            }else{
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy年");
                String nowYear = sdf.format(new Date());
                calendar.setTimeInMillis(time);
                String recordYear = sdf.format(calendar.getTime());
                if (!recordYear.equals(nowYear)){
                    timeStr =  recordYear + timeStr;
                }
            }
        }
        return timeStr;
    }
}
