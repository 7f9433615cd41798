/*
 * Parses LRC lyrics from a stream read in Settings.defaultCharset. Each [m:s.f] tag on a line
 * becomes one time in milliseconds, paired with the text after the line's last ']', so a line with
 * two tags gives two entries with the same text. The result is a two-element list, times queue
 * first and texts queue second, equal in length and in file order, not sorted. The stream is read
 * but not closed here, so the caller keeps ownership.
 */
package lu.syvitro;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 解析歌词文件
 */
public final class LrcParser {
    private static Long parseTimeTag(final String timeTag) {
        Long timeTagLong = null;
        try {
            final String[] timeTagArray = timeTag.split(":");
            final int min = Integer.parseInt(timeTagArray[0]);
            final String[] secTagArray = timeTagArray[1].split("\\.");
            final int sec = Integer.parseInt(secTagArray[0]);
            final int mill = Integer.parseInt(secTagArray[1]);

            // The fraction counts hundredths: "01:02.50" gives 60000 + 2000 + 500 = 62500.
            timeTagLong = min * 60 * 1000 + sec * 1000 + mill * 10L;
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return timeTagLong;
    }

    public static List parseLrc(final InputStream lrcToParse) throws IOException {
        final Queue<Long> timeQueue = new LinkedList<Long>();
        final Queue<String> textQueue = new LinkedList<String>();

        final List<Queue> returnList = new ArrayList<Queue>();

        String line = null;

        BufferedReader reader = null;
        reader = new BufferedReader(new InputStreamReader(lrcToParse, Settings.defaultCharset));
        // Needs digits in all three parts, so tags like [ar:x] or [00:12] are skipped.
        final Pattern p = Pattern.compile("\\[\\d+:\\d+\\.\\d+\\]");

        while ((line = reader.readLine()) != null) {
            final Matcher matcher = p.matcher(line);

            while (matcher.find()) {
                final String timeTag = matcher.group();
                final String timeTagFormatString = timeTag.substring(1, timeTag.length() - 1);
                final Long time = parseTimeTag(timeTagFormatString);
                if (time != null) {
                    timeQueue.offer(time);
                    final String text = line.substring(line.lastIndexOf("]") + 1, line.length()).trim();
                    textQueue.offer(text);
                }
            }
        }

        returnList.add(timeQueue);
        returnList.add(textQueue);

        return returnList;
    }

}
