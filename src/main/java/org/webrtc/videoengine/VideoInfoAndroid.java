/*
 * Reports Android device and CPU capabilities so that native code can decide on hardware codec use
 * and 4CIF capture. The build's manufacturer and model are first matched against a fixed table.
 * When there is no match, is4CIFSupported falls back to the core count and maximum frequency read
 * from sysfs. The native context handle given at creation is kept and handed back to native code
 * through ProvideOsBuildInfo. DeleteVideoInfoAndroid zeroes that handle, after which getDeviceInfo
 * passes 0.
 */
package org.webrtc.videoengine;

import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.regex.Pattern;

public class VideoInfoAndroid {

    private final static String TAG = "WEBRTC-VI";

    /**
     * Rows of manufacturer and model, compared case-insensitively against the trimmed Build
     * values; a device matches only when both fields match the same row.
     */
    public static final String[][] sDevicesOf4CIF = { { "samsung", "SCH-I959" },
            { "samsung", "SCH-I939" }, { "samsung", "SM-N7509V" }, { "HUAWEI", "HUAWEI A199" }, { "HUAWEI", "EC6108V8U_pub_gdydx" },
            { "HUAWEI", "EC6108V8" }, { "samsung", "SCH-N719" }, { "xiaomi", "MI 2SC" }, 
            { "unknown", "IP906H" }, { "unknown", "SoftwinerEvb" }, { "FiberHome", "HG680U" }, { "unknown", "MeLE Box M9" }, { "unknown", "M9" } };

    /**
     * Opaque handle supplied by native code; Java only passes it back to ProvideOsBuildInfo, and 0
     * marks a deleted instance.
     */
    private long context = 0;

    /**
     * Only clears the handle; the Java object stays usable, and later native calls receive a
     * context of 0.
     */
    public static void DeleteVideoInfoAndroid(VideoInfoAndroid vi) {
        Log.d(TAG, "DeleteVideoInfoAndroid");
        vi.context = 0;
    }

    public static VideoInfoAndroid CreateVideoInfoAndroid(long in_context) {
        Log.d(TAG, String.format(Locale.US, "VideoInfoAndroid"));

        VideoInfoAndroid self = new VideoInfoAndroid(in_context);
        if (self != null) {
            return self;
        }
        else {
            Log.d(TAG, "Failed to create VideoInfoAndroid.");
            return null;
        }
    }

    private VideoInfoAndroid(long in_context) {
        context = in_context;
    }

    /**
     * Counts entries under the sysfs cpu directory named "cpu" plus exactly one digit, so cpu0 to
     * cpu9 count but cpu10 and cpufreq do not; any exception, including a null listing failing on
     * its length, yields the default of 1.
     */
    public int getNumCores() {
        try {
            // Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            class CpuFilter implements FileFilter {
                @Override
                public boolean accept(File pathname) {
                    // Check if filename is "cpu", followed by a single digit number
                    if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                        return true;
                    }
                    return false;
                }
            }
            // Filter to only list the devices we care about
            File[] files = dir.listFiles(new CpuFilter());
            // Return the number of cores (virtual CPU devices)
            Log.d(TAG, "CPU Count: " + files.length);
            return files.length;
        } catch (Exception e) {
            // Print exception
            Log.d(TAG, "CPU Count: Failed.");
            e.printStackTrace();
            // Default to return 1 core
            return 1;
        }
    }

    /**
     * Reads three cpu0 sysfs files in turn (maximum, current, then scaling current frequency),
     * each through a cat process, and returns the first line obtained as a number; it returns 0
     * when none yields a line or on an I/O error.
     */
    public long getCpuFrequence() {
        try {
            String[] CMDline = {"/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"};
            ProcessBuilder bld = new ProcessBuilder(CMDline);
            Process process = bld.start();

            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

            String line = reader.readLine();
            process.destroy();
            Log.d(TAG, "CPU Max Frep: " + line);
            // A null line means the process printed nothing, for example when the file is absent,
            // so the next source is tried.
            if (line != null)
                return Long.parseLong(line);

            String[] CMDline2 = {"/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_cur_freq"};
            ProcessBuilder bld2 = new ProcessBuilder(CMDline2);
            Process process2 = bld2.start();

            BufferedReader reader2 = new BufferedReader(new InputStreamReader(process2.getInputStream()));

            String line2 = reader2.readLine();
            process2.destroy();
            Log.d(TAG, "CPU Cur Frep: " + line2);

            if (line2 != null)
                return Long.parseLong(line2);

            String[] CMDline3 = {"/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq"};
            ProcessBuilder bld3 = new ProcessBuilder(CMDline3);
            Process process3 = bld3.start();

            BufferedReader reader3 = new BufferedReader(new InputStreamReader(process3.getInputStream()));

            String line3 = reader3.readLine();
            process3.destroy();
            Log.d(TAG, "CPU Scaling Cur Frep: " + line3);

            if (line3 != null)
                return Long.parseLong(line3);

            return 0;
        } catch (IOException ex) {
            ex.printStackTrace();
            return 0;
        }
    }

    /**
     * Returns the trimmed scaling frequency of cpu0 as text, or "N/A" when the file cannot be
     * opened or read.
     */
    public static String getCurCpuFreq() {
        String result = "N/A";
        try (FileReader fr = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq")) {
            BufferedReader br = new BufferedReader(fr);
            String text = br.readLine();
            result = text.trim();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "CPU Cur Frep: " + result);
        return result;
    }

    /**
     * Takes the first line of /proc/cpuinfo and returns the text after the first colon and its
     * following whitespace, so "Processor\t: ARMv7 rev 0" gives "ARMv7 rev 0"; returns null on an
     * I/O failure.
     */
    public static String getCpuName(){
        try (FileReader fr = new FileReader("/proc/cpuinfo")) {
            BufferedReader br = new BufferedReader(fr);
            String text = br.readLine();
            String[] array =  text.split(":\\s+", 2);
            Log.d(TAG, "CPU Name: " + array[1]);
            return array[1];
        } catch (FileNotFoundException e){
            e.printStackTrace();
        } catch (IOException e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns 1 for any device from the three manufacturers named here whatever its model,
     * otherwise 1 only on an exact table row match, else 0.
     */
    public int isHWCodecSupported() {
        String sManufacturerName = android.os.Build.MANUFACTURER;
        String sDeviceName = android.os.Build.MODEL;
        sManufacturerName = sManufacturerName.trim();
        sDeviceName = sDeviceName.trim();
        if(sManufacturerName.equalsIgnoreCase("samsung")|| sManufacturerName.equalsIgnoreCase("HUAWEI") ||
                sManufacturerName.equalsIgnoreCase("xiaomi")) {
            return 1;
        } else {
            for (int i = 0; i < sDevicesOf4CIF.length; i++) {
                if (sManufacturerName.equalsIgnoreCase(sDevicesOf4CIF[i][0]) && sDeviceName.equalsIgnoreCase(sDevicesOf4CIF[i][1]))
                    return 1;
            }
        }
        return 0;
    }


    /**
     * A table match wins outright; unlisted devices need at least 4 cores and a frequency of at
     * least 1500000, so 4 cores at 1200000 give 0 while 8 cores at 1800000 give 1.
     */
    public int is4CIFSupported() {
        String sManufacturerName = android.os.Build.MANUFACTURER;
        String sDeviceName = android.os.Build.MODEL;
        sManufacturerName = sManufacturerName.trim();
        sDeviceName = sDeviceName.trim();
        for (int i = 0; i < sDevicesOf4CIF.length; i++) {
            if ( sManufacturerName.equalsIgnoreCase(sDevicesOf4CIF[i][0]) && sDeviceName.equalsIgnoreCase(sDevicesOf4CIF[i][1]))
                return 1;
        }
        // These probes run only on the fallback path; the CPU name is used just for the log line
        // below.
        int numCore = getNumCores();
        long cpuFreq = getCpuFrequence();
        String cpuName = getCpuName();
	Log.d(TAG, "Manufacturer is " + sManufacturerName + "Model is " +  sDeviceName + " numCore is " + numCore + " cpuFreq is " + cpuFreq + " cpuName is " + cpuName);
        if( numCore >= 4 && cpuFreq >= 1500000) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Implemented in native code; each length is the char count of the trimmed string passed
     * before it.
     */
    native void ProvideOsBuildInfo(String mManufacturerName, int length1, String mDeviceName, int length2, long context);

    /**
     * Sends the trimmed manufacturer and model with the stored handle, trimming first so the
     * lengths match the strings sent.
     */
    public void getDeviceInfo() {
        String sManufacturerName = android.os.Build.MANUFACTURER;
        sManufacturerName = sManufacturerName.trim();
        String sDeviceName = android.os.Build.MODEL;
        sDeviceName = sDeviceName.trim();
        ProvideOsBuildInfo(sManufacturerName, sManufacturerName.length(), sDeviceName, sDeviceName.length(), context);
    }
}
