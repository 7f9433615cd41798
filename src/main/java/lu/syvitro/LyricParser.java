/*
 * Reads an LRC file and publishes its lines in time order. The constructor parses at once:
 * LrcParser supplies two queues, times and texts, which are drained in step into parallel lists.
 * The times are then sorted and each text is moved to its time's sorted slot. The result goes to
 * PlayerState.lyricTimes and lyricLines, and a desktop lyric broadcast announces it.
 */
package lu.syvitro;

import android.content.Intent;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;

public final class LyricParser implements Runnable {
    final PlayService service;
    private List queues;
    private Queue timeKeys;
    private Queue textQueue;
    List times;
    List lines;
    Long[] timesArray;
    String[] linesArray;
    private Object current;

    public LyricParser(PlayService playService) {
        queues = null;
        timeKeys = null;
        textQueue = null;
        times = new ArrayList();
        lines = new ArrayList();
        timesArray = null;
        linesArray = null;
        service = playService;
        String lyricFileName = playService.lyricFileName;
        parseLyrics();
    }

    private void parseLyrics() {
        try {
            queues = LrcParser.parseLrc(new FileInputStream(service.currentSong.getPath()));
            // With no queues, empty arrays are still published and the broadcast is still sent.
            if (queues != null) {
                timeKeys = (Queue) queues.get(0);
                textQueue = (Queue) queues.get(1);
                while ((current = timeKeys.poll()) != null) {
                    times.add(current);
                    lines.add(textQueue.poll());
                }
            }
            timesArray = new Long[times.size()];
            linesArray = new String[lines.size()];
            for (int index = 0; index < times.size(); index++) {
                timesArray[index] = (Long) times.get(index);
            }
            // Sorting reorders the same Long objects held in times, so each entry is found again
            // by reference. For example, times [2000, 1000] with lines [b, a] become [1000, 2000]
            // and [a, b].
            Arrays.sort(timesArray);
            for (int index = 0; index < times.size(); index++) {
                for (int i1 = 0; i1 < timesArray.length; i1++) {
                    if (times.get(index) == timesArray[i1]) {
                        linesArray[i1] = (String) lines.get(index);
                        break;
                    }
                }
            }
            PlayerState.lyricLines = linesArray;
            PlayerState.lyricTimes = timesArray;
            Intent intent = new Intent();
            intent.setAction("lu.lrc_action.DESKTOPLRC");
            service.sendBroadcast(intent);
        } catch (Exception exception) {
            // If parsing throws before the arrays are published, nothing is published and no
            // broadcast is sent.
            exception.printStackTrace();
        }
    }

    @Override
    public final void run() {
    }
}
