/*
 * Keeps a per-day record of saved sketches and persists it as JSON in one file under the app's
 * storage directory. Each item is filed under its day string and also indexed from its position to
 * that day, so addItem and delete keep both maps in step and write the whole state back after each
 * change. The shared instance reads the file once when it is created. After that, buildDayEntries
 * and getItemsForDay read only from memory: the first marks calendar days, the second lists one
 * day's sketches.
 */
package app.sketch;

import androidx.core.util.AtomicFile;

import android.util.Log;

import com.cydalia.huahuasketch.App;
import com.cydalia.huahuasketch.internet.bean.me.LocalBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.haibin.calendarview.Calendar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CalendarStore {
    public static CalendarStore instance;

    public CalendarData data;
    public final Gson gson;
    public final Type dataType;
    public final File file;

    public CalendarStore() {
        data = new CalendarData();
        gson = new Gson();
        dataType = new TypeToken<CalendarData>(){}.getType();
        file = new File(App.getCssDirPath() + "SketchCalendarMap");
        load();
    }

    /**
     * Creates the store, and so reads the file, only on the first call; later calls reuse it.
     */
    public static CalendarStore getInstance() {
        if(instance == null){
            instance = new CalendarStore();
        }
        return instance;
    }

    public final String formatDate(Date time) {

        // A fixed locale keeps the output the same on every device; the result is the day key used
        // in both maps and later split on underscores by buildDayEntries.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd", Locale.US);
        return sdf.format(time);
    }


    public final Calendar buildEntry(int year, int month, int day,String imageUri) {
        Calendar dayEntry = new Calendar();
        dayEntry.setYear(year);
        dayEntry.setMonth(month);
        dayEntry.setDay(day);
        dayEntry.setScheme(imageUri);
        return dayEntry;
    }

    /**
     * Returns one entry per day that has items, keyed by the entry's own string form; days whose
     * list has been emptied by delete are skipped.
     */
    public Map<String,Calendar> buildDayEntries(){
        Map<String,Calendar> dayEntryMap = new HashMap<>();
        for (String day:data.itemsByDay.keySet()){
            List<CalendarItem> items = data.itemsByDay.get(day);
            if(items != null && !items.isEmpty()){
                // the latest item of the day represents it; its time is stored as yyyy_MM_dd
                LocalBean localBean = items.get(items.size() - 1).localBean;
                String[] time = localBean.getTime().split("_", -1);
                Calendar dayEntry = buildEntry(
                        Integer.parseInt(time[0]),
                        Integer.parseInt(time[1]),
                        Integer.parseInt(time[2]),
                        localBean.getFilepath()
                );
                dayEntryMap.put(dayEntry.toString(), dayEntry);
            }
        }
        return dayEntryMap;
    }

    /**
     * Returns a new list, empty for a day with no record, so adding to or removing from the result
     * leaves the stored lists as they were.
     */
    public List<LocalBean> getItemsForDay(String day){
        List<CalendarItem> items = data.itemsByDay.get(day);
        ArrayList<LocalBean> localBeans = new ArrayList<>();
        if(items != null){
            for(CalendarItem item : items){
                localBeans.add(item.localBean);
            }
        }
        return localBeans;
    }

    /**
     * Looks up the day through dayByPosition, removes the first item with that position from the
     * day's list, then drops the index entry. An unknown position changes nothing, yet the file is
     * still rewritten.
     */
    public void delete(int position) {
        String day = data.dayByPosition.get(position);
        if(day != null){
            List<CalendarItem> items = data.itemsByDay.get(day);
            if(items != null){
                for (int i = 0; i < items.size(); i++) {
                    if(items.get(i).position == position){
                        items.remove(i);
                        break;
                    }
                }
            }else{
                Log.wtf("CalendarSave", "save: localDataItems is null!");
            }
            data.dayByPosition.remove(position);
        }
        save();
    }

    /**
     * A missing file, or JSON that cannot be read or parses to null, leaves an empty store, so
     * later calls never meet a null data; the error is only printed.
     */
    public final void load() {
        if (!file.exists()) {
            data = new CalendarData();
            return;
        }

        try (FileReader reader = new FileReader(file)) {
            data = gson.fromJson(reader, dataType);
            if (data == null) {
                throw new Exception("Json err!");
            }
        } catch (Exception e) {
            data = new CalendarData();
            e.printStackTrace();
        }
    }

    public static class CalendarData {
        /**
         * Day key to that day's items in the order they were added, so the last one is the newest.
         */
        public Map<String, List<CalendarItem>> itemsByDay;
        /**
         * Reverse index from a sketch position to its day key, used by delete and to reject
         * repeats in addItem.
         */
        public Map<Integer, String> dayByPosition;

        public CalendarData() {
            itemsByDay = new HashMap<>();
            dayByPosition = new HashMap<>();
        }
    }

    public static class CalendarItem {
        public int position;
        public LocalBean localBean;

        public CalendarItem(int position, LocalBean localBean){
            this.position = position;
            this.localBean = localBean;
        }
    }

    /**
     * A position already indexed is ignored, so each position sits under one day only; otherwise
     * the item's folder path is the sketch directory plus the position, and the store is saved.
     */
    public void addItem(int position, Date date) {
        String day = formatDate(date);
        String pastDay = data.dayByPosition.get(position);
        if (pastDay != null) return;

        if(!data.itemsByDay.containsKey(day)){
            data.itemsByDay.put(day, new ArrayList<>());
        }

        data.itemsByDay.get(day).add(
                new CalendarItem(position,
                        new LocalBean(day, App.getCssDirPath() + "sketch/" + position, "" + position)));
        data.dayByPosition.put(position, day);

        save();
    }

    /**
     * If the parent folder can neither be created nor found, returns without writing. AtomicFile
     * keeps the earlier contents until finishWrite, and failWrite rolls back to them after an
     * IOException.
     */
    public final void save() {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            if (!parent.mkdirs() && !parent.isDirectory()) {
                return;
            }
        }

        AtomicFile atomicFile = new AtomicFile(file);
        FileOutputStream fos = null;

        try {
            fos = atomicFile.startWrite();
            OutputStreamWriter writer = new OutputStreamWriter(fos);
            gson.toJson(data, dataType, writer);
            // The writer is flushed, not closed, because finishWrite must receive the still-open
            // stream.
            writer.flush();
            atomicFile.finishWrite(fos);
        } catch (IOException e) {
            atomicFile.failWrite(fos);
            e.printStackTrace();
        }
    }
}
