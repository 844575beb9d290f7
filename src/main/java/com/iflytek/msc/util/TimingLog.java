/*
 * Collects timestamped timing lines in the shared static logBuffer and writes them to a log file
 * for performance analysis, with every public method returning at once unless Setting.timingLog is
 * set. resetTiming clears the buffer and starts the clock that logFirstDataCost measures against,
 * and the append methods add lines. flushLog writes the current buffer to a new file without
 * clearing it, so a second flush without a reset writes the same lines again.
 */
package com.iflytek.msc.util;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.iflytek.Setting;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 计时日志缓存，用于性能分析
 */
public class TimingLog {

	public static void resetTiming() {  
        if(!Setting.timingLog) return;  
          
        logBuffer.clear();  
        // elapsedRealtime is used for the interval because wall-clock changes do not affect it.
        startTime = SystemClock.elapsedRealtime();  
    }  
  
    public static void logFirstDataCost() {  
        if(!Setting.timingLog) return;  
          
        // A zero startTime means there was no reset, or the first data was already logged, so only
        // the first call after each resetTiming records a cost.
        if (startTime == 0) return;  
        long cost = SystemClock.elapsedRealtime() - startTime;  
        startTime = 0;  
        logBuffer.add("=========================================================");  
        String logStr = "[  " + cost + "ms  ]  from begin to first data arrived cost";  
        logBuffer.add(logStr);  
        logBuffer.add("=========================================================");  
    }  
  
    /**
     * The caller measures the cost; this method only writes it between separator lines.
     */
    public static void logFirstResultCost(long cost) {  
        if(!Setting.timingLog) return;  
          
        logBuffer.add("=========================================================");  
        String logStr = "[  " + cost + "ms  ]  from record end to first result arrive cost";  
        logBuffer.add(logStr);  
        logBuffer.add("=========================================================");  
    }  
  
    public static void flushLog(Context context, String filePrefix)
    {  
        if(!Setting.timingLog) return;  
          
        FileWriter fw = null;  
        BufferedWriter bw = null;  
        try {  
            String logFileName = createLogFile(context, filePrefix);  
            // Opened in append mode, so a file that already exists under the same name keeps its
            // earlier content.
            fw = new FileWriter(logFileName, true);  
            bw = new BufferedWriter(fw);  
            for (int i = 0; i < logBuffer.size(); ++i) {  
                // Each entry is preceded by a line break, so the written block starts with an
                // empty line.
                bw.newLine();  
                bw.write(logBuffer.get(i));  
            }  
            bw.close();  
            fw.close();  
        } catch (FileNotFoundException e) {  
                e.printStackTrace();  
        } catch (IOException e) {  
                e.printStackTrace();  
        } catch (Exception e) {  
                e.printStackTrace();  
        } finally {  
            // Reached when an exception skips the closes above; only the FileWriter is closed
            // here.
            if (null != fw) {  
                try {  
                    fw.close();  
                } catch (Exception ex) {  
                    ex.printStackTrace();  
                }  
            }  
        }  
    }  
  
    private static String createLogFile(Context context, String filePrefix) throws IOException {  
          
        // Logs always go to this fixed external-storage directory, which is created on demand.
        File fpath = new File("/sdcard/msc/test/");
        if (!fpath.exists()) {
        	fpath.mkdirs();
        }
        
        Date now = new Date(System.currentTimeMillis());  
        SimpleDateFormat formatter = new SimpleDateFormat("");  
        String logFileName = "/sdcard/msc/test/" + filePrefix + formatter.format(now)  
            + ".log";  
        // Spaces, '|' and ':' anywhere in the built name are replaced with '_'.
        logFileName = logFileName.replace(' ','_');  
        logFileName = logFileName.replace("|","_");  
        logFileName = logFileName.replace(":","_");  
        Log.d("saveBuffer", logFileName);  
        File logFile = new File(logFileName);  
        // createNewFile leaves an existing file in place, and flushLog then appends to it.
        logFile.createNewFile();  
        return logFileName;  
    }  
  
    public static void appendLog(String tag, String logMsg){  
        if(!Setting.timingLog) return;  
          
        String timeStr = currentTimestamp();  
        // The tag and message are joined with no space between them.
        String logStr = "[" + timeStr + "]" + " " + tag + logMsg;  
        logBuffer.add(logStr);  
    }  
  
    /**
     * With boundary set, a separator line goes before the timestamped tag.
     */
    public static void appendLogWithSeparator(String tag, boolean boundary) {  
        if(!Setting.timingLog) return;  
        if (boundary) {  
            logBuffer.add("=========================================================");  
        }  
        String timeStr = currentTimestamp();  
        String timeLog = "[" + timeStr + "]" + " " + tag;  
        logBuffer.add(timeLog);  
    }  
  
    private static String currentTimestamp() {  
        Date now = new Date(System.currentTimeMillis());  
        SimpleDateFormat formatter = new SimpleDateFormat("");  
        return formatter.format(now);  
    }  
  
    /**
     * Grows until resetTiming clears it; flushLog only reads it.
     */
    public static ArrayList<String> logBuffer = new ArrayList<String>();  
    /**
     * Zero doubles as the marker for no running measurement, which logFirstDataCost checks.
     */
    private static long startTime = 0;  
}
