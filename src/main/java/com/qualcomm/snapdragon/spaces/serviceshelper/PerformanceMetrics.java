package com.qualcomm.snapdragon.spaces.serviceshelper;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Process and system metrics read through ActivityManager and /proc. Most methods return -1, or
 * null for arrays, on failure instead of throwing.
 */
public class PerformanceMetrics {

    private static final String TAG = "Platform-Helper";
    /**
     * Cached by getActivityManager on first use and shared by all callers.
     */
    private static ActivityManager _activityManager;

    /**
     * Retrieve Pid of running process.
     * @param activity Parent activity reference.
     * @param packageName Target process package name.
     * @return Pid or -1.
     */
    public static int GetPidByPackageName(Activity activity, String packageName) {
        List<ActivityManager.RunningAppProcessInfo> processes = getActivityManager(activity).getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(packageName)) {
                return process.pid;
            }
        }
        Log.w(TAG, "Could not find Pid for package \"" + packageName + "\".");
        return -1;
    }

    /**
     * Retrieve system clock frequency.
     * @param activity Parent activity reference.
     * @return System clock frequency or -1.
     */
    public static long GetSystemClockFrequency(Activity activity) {
        try {
            Class<?> osConstantsClass = Class.forName("libcore.io.OsConstants");
            Field sc_clk_tck_Field = osConstantsClass.getField("_SC_CLK_TCK");
            int sc_clk_tck_Value = sc_clk_tck_Field.getInt(null);
            Class<?> libcoreClass = Class.forName("libcore.io.Libcore");
            Field osField = libcoreClass.getField("os");
            Object osValue = osField.get(null);
            Method sysconfMethod = osValue.getClass().getMethod("sysconf", int.class);
            // The reflective call returns a boxed Long, which the cast unboxes.
            return (long) sysconfMethod.invoke(osValue, sc_clk_tck_Value);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Retrieve total CPU ticks accumulated on all cores.
     * @return Total CPU ticks or -1.
     */
    public static long GetSystemCpuTicksTotal() {
        try {
            Process process = Runtime.getRuntime().exec("cat /proc/stat");
            process.waitFor();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

            String[] cpuStatsRaw;
            long userTicks;
            long niceTicks;
            long systemTicks;
            long idleTicks;
            long totalCpuTicks = 0;
            // The loop stops at the first line not starting with "cpu". If output ends first,
            // readLine returns null and the resulting exception makes the method return -1.
            while (true) {
                String line = reader.readLine();
                if (!line.startsWith("cpu")) {
                    break;
                }
                // The first line, "cpu  ...", is already the sum of the per-core lines below it.
                if (line.startsWith("cpu ")) {
                    continue;
                }
                // With a limit of 6, indices 1 to 4 hold user, nice, system and idle, and the rest
                // of the line stays in index 5.
                cpuStatsRaw = line.split(" ", 6);
                userTicks = Long.parseLong(cpuStatsRaw[1]);
                niceTicks = Long.parseLong(cpuStatsRaw[2]);
                systemTicks = Long.parseLong(cpuStatsRaw[3]);
                idleTicks = Long.parseLong(cpuStatsRaw[4]);
                totalCpuTicks += userTicks + niceTicks + systemTicks + idleTicks;
            }

            reader.close();
            process.destroy();
            return totalCpuTicks;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Retrieve total accumulated CPU ticks for given process.
     * @param pid Process Pid.
     * @param includeChildren Include children ticks.
     * @return Total process ticks or -1.
     */
    public static long GetProcessCpuTicksTotal(int pid, boolean includeChildren) {
        try {
            Process process = Runtime.getRuntime().exec("cat /proc/" +pid+ "/stat");
            process.waitFor();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = reader.readLine();
            reader.close();
            process.destroy();

            if (line != null) {
                // Zero-based indices 13 to 16 of /proc/<pid>/stat are utime, stime, cutime and
                // cstime. A limit of 18 keeps the remaining fields in one trailing element.
                String splits[] = line.split(" ", 18);
                int utime = Integer.parseInt(splits[13]);
                int stime = Integer.parseInt(splits[14]);
                int totalProcessTicks = utime + stime;
                if (includeChildren) {
                    int cutime = Integer.parseInt(splits[15]);
                    int cstime = Integer.parseInt(splits[16]);
                    totalProcessTicks += cutime + cstime;
                }
                return totalProcessTicks;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Track of the process' memory usage over that PSS (proportional set size).
     * @param activity Parent activity reference.
     * @param pid Target process Pid.
     * @return Process memory usage over PSS or -1.
     */
    public static int GetProcessMemoryPss(Activity activity, int pid) {
        // getProcessMemoryInfo returns one entry per requested pid, so only index 0 is read.
        Debug.MemoryInfo[] meminfos = getActivityManager(activity).getProcessMemoryInfo(new int[] { pid });
        if (meminfos.length == 0) {
            Log.e(TAG, "Could not retrieve MemoryInfo for Pid " + pid);
            return -1;
        }
        return meminfos[0].getTotalPss();
    }

    /**
     * Track of the process' memory usage over USS (unique set size).
     * @param activity Parent activity reference.
     * @param pid Target process Pid.
     * @return Process memory usage over USS or -1.
     */
    public static int GetProcessMemoryUss(Activity activity, int pid) {
        Debug.MemoryInfo[] meminfos = getActivityManager(activity).getProcessMemoryInfo(new int[] { pid });
        if(meminfos.length == 0)  {
            Log.e(TAG, "Could not retrieve MemoryInfo for Pid " + pid);
            return -1;
        }
        int dirtyUsage = meminfos[0].getTotalPrivateDirty();
        int cleanUsage = meminfos[0].getTotalPrivateClean();
        return dirtyUsage + cleanUsage;
    }

    /**
     * Track of the process' clean memory usage.
     * @param activity Parent activity reference.
     * @param pid Target process Pid.
     * @return Process clean memory usage or -1.
     */
    public static int GetProcessMemoryUssClean(Activity activity, int pid) {
        Debug.MemoryInfo[] meminfos = getActivityManager(activity).getProcessMemoryInfo(new int[] { pid });
        if (meminfos.length == 0) {
            Log.e(TAG, "Could not retrieve MemoryInfo for Pid " + pid);
            return -1;
        }
        return meminfos[0].getTotalPrivateClean();
    }

    /**
     * Track of the process' dirty memory usage.
     * @param activity Parent activity reference.
     * @param pid Target process Pid.
     * @return Process dirty memory usage or -1.
     */
    public static int GetProcessMemoryUssDirty(Activity activity, int pid) {
        Debug.MemoryInfo[] meminfos = getActivityManager(activity).getProcessMemoryInfo(new int[] { pid });
        if (meminfos.length == 0) {
            Log.e(TAG, "Could not retrieve MemoryInfo for Pid " + pid);
            return -1;
        }
        return meminfos[0].getTotalPrivateDirty();
    }

    /**
     * Track of the process' peak memory usage (RSS).
     * @param pid Target process Pid.
     * @return Process peak memory usage or -1.
     */
    public static int GetProcessMemoryRssPeak(int pid) {
        try {
            String[] command = { "/system/bin/sh", "-c", "cat /proc/" +pid+ "/status | grep VmHWM" };
            Process process = Runtime.getRuntime().exec(command);
            process.waitFor();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = reader.readLine();
            reader.close();
            process.destroy();
            if (line != null) {
                // The line is "VmHWM:", a tab and padding, the number and "kB"; split on whitespace,
                // the number is at index 1.
                String[] splits = line.split("\\s+");
                return Integer.parseInt(splits[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Track the process memory stats (PSS, USS, USS Dirty, USS Clean and RSS Peak).
     * @param activity Parent activity reference.
     * @param pid Target process Pid.
     * @return Process array of int("PSS", "USS", "USS Dirty", "USS Clean", "RSS Peak") memory usage or null.
     */
    public static int[] GetProcessMemorySnapshot(Activity activity, int pid) {
        Debug.MemoryInfo[] meminfos = getActivityManager(activity).getProcessMemoryInfo(new int[] { pid });
        if (meminfos.length == 0) {
            Log.e(TAG, "Could not retrieve MemoryInfo for Pid " + pid);
            return null;
        }

        int pss = meminfos[0].getTotalPss();
        int uss_dirty = meminfos[0].getTotalPrivateDirty();
        int uss_clean = meminfos[0].getTotalPrivateClean();
        // Same sum as GetProcessMemoryUss, taken from the same MemoryInfo entry.
        int uss = uss_dirty + uss_clean;
        // Makes a separate shell call, so this value is read slightly after the others.
        int rss_peak = GetProcessMemoryRssPeak(pid);
        return new int[] { pss, uss, uss_dirty, uss_clean, rss_peak };
    }

    /**
     * Get total system memory (total).
     * @param activity Parent activity reference.
     * @return Total memory in bytes.
     */
    public static long GetSystemMemoryTotal(Activity activity) {
        ActivityManager activityManager = getActivityManager(activity);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memInfo);
        return memInfo.totalMem;
    }

    /**
     * Get system memory available.
     * @param activity Parent activity reference.
     * @return Available memory in bytes.
     */
    public static long GetSystemMemoryAvail(Activity activity) {
        ActivityManager activityManager = getActivityManager(activity);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memInfo);
        return memInfo.availMem;
    }

    /**
     * Get the available memory threshold at which system considers memory low.
     * @param activity Parent activity reference.
     * @return Available memory threshold in bytes.
     */
    public static long GetSystemMemoryLowThresh(Activity activity) {
        ActivityManager activityManager = getActivityManager(activity);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memInfo);
        return memInfo.threshold;
    }

    /**
     * Return system memory (total, available and low threshold).
     * @param activity Parent activity reference.
     * @return Array of total, available and low threshold memory in bytes.
     */
    public static long[] GetSystemMemorySnapshot(Activity activity) {
        ActivityManager activityManager = getActivityManager(activity);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memInfo);
        // Order is total, available, low-memory threshold, taken from one getMemoryInfo call so
        // they are consistent with each other.
        return new long[] { memInfo.totalMem, memInfo.availMem, memInfo.threshold };
    }

    /**
     * Check if CPU load stats are supported on the current device.
     * @return Device support for CPU load stats.
     */
    public static boolean IsCpuStatsSupported() {
        try {
            Process process = Runtime.getRuntime().exec("cat /proc/stat");
            process.waitFor();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = reader.readLine();
            if (line == null) {
                return false;
            }
            reader.close();
            process.destroy();
            return true;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Check if temperature reporting is supported on the current device.
     * @return Device support for temperature reporting.
     */
    public static boolean IsTemperatureSupported() {
        try {
            Process process = Runtime.getRuntime().exec("cat sys/class/thermal/thermal_zone0/temp");
            process.waitFor();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = reader.readLine();
            reader.close();
            process.destroy();

            if (!line.equals("0")) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Get the device temperature for given zone.
     * @param thermalZone Thermal zone index.
     * @return Temperature at zone or 0.
     */
    public static float GetTemperatureFromZone(int thermalZone) {
        try {
            Process process = Runtime.getRuntime().exec("cat sys/class/thermal/thermal_zone" +thermalZone+ "/temp");
            process.waitFor();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = reader.readLine();
            reader.close();
            process.destroy();

            if(line != null) {
                // Thermal zone files report millidegrees Celsius. Example: 45000 becomes 45.0.
                return Float.parseFloat(line) / 1000.0f;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * The first activity passed in decides the cached manager; later activity arguments are
     * ignored.
     */
    private static ActivityManager getActivityManager(Activity activity) {
        if (_activityManager == null) {
            _activityManager = (ActivityManager)activity.getBaseContext().getSystemService(Context.ACTIVITY_SERVICE);
        }
        return _activityManager;
    }

}
