/*
 * Turns a millisecond count into a clock-style label and drops partial seconds.
 */
package unnamed;

import java.util.Locale;

/**
 * Formats a playback time for the player's labels.
 */
public class TimeFormatter {

    /**
     * "mm:ss" like the "00:00" the player starts with, or "h:mm:ss" once there is a whole hour.
     */
    public static String formatTime(int millis) {
        int totalSeconds = millis / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        // Example: 3723500 ms is 3723 s, which gives 1:02:03; 59999 ms is 59 s, which gives 00:59.
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
