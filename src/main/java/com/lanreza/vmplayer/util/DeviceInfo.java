/*
 * Reads hardware facts from Linux proc and sysfs files, using only the first line of each.
 * getMaxCpuFrequency returns cpu0's maximum frequency in kHz, or 0 when the file cannot be opened
 * or read. getCpuInfo returns the value part of the first /proc/cpuinfo line, or null on those
 * errors. getTotalMemory returns the MemTotal figure in kB.
 */
package com.lanreza.vmplayer.util;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class DeviceInfo {
    public static int getMaxCpuFrequency() {
		int result = 0;
		FileReader fr = null;
		BufferedReader br = null;
		try {
			fr = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
			br = new BufferedReader(fr);
			String text = br.readLine();
			result = Integer.parseInt(text.trim());
        } catch (FileNotFoundException e) {
        	e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Each reader is closed in its own try, so a failing close on one still lets the other
			// close run.
			if (fr != null) {
				try {
					fr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

    public static String getCpuInfo() {
        String result = null;
        FileReader fr = null;
        BufferedReader br = null;
        try {
            fr = new FileReader("/proc/cpuinfo");
            br = new BufferedReader(fr);
            String text = br.readLine();
            // Limit 2 splits only at the first colon run, so a later colon stays in the value,
            // e.g. "name : a:b" yields "a:b".
            String[] array = text.split(":\\s+", 2);
            result = array[1];

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public static long getTotalMemory() {
        String path = "/proc/meminfo";
        String line = null;
        BufferedReader reader = null;
        try {

            // Buffer of 8 chars is enough here because only the first line is read.
            reader = new BufferedReader(new FileReader(path), 8);
            line = reader.readLine();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // value lies between the ':' and the "kB" unit
        int start = line.indexOf(':');
        // Worked case: for "MemTotal:  2048000 kB" start is 8 and the first 'k' is the unit's, so
        // the trimmed slice is "2048000".
        int end = line.indexOf('k');
        line = line.substring(start + 1, end).trim();
        return Integer.parseInt(line);
    }
}
