/*
 * Turns LRC lyric text into a list of lines sorted by start time, then maps playback positions to
 * the current line and hands its text to the lesson reading screen. ReadLRC must run before
 * RefreshLRC; until then, or when nothing parsed, refreshing does nothing. The parsed list and the
 * current index are the shared state, and each parse resets both.
 */
package com.fendalin.aixue.stps.app.utils;

import com.fendalin.aixue.stps.app.ui.scene.school.lessonread.LessonRead;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 课文歌词（LRC）工具：解析"[mm:ss.xx]文字"格式的歌词，并随播放进度把当前句交给课文朗读界面显示。
 * A line may carry several time tags ("[00:12.00][01:30.00]text"). Tags that are not times, such
 * as [ti:..] or [ar:..], are skipped.
 */
public class LrcUtils {

	/** 时间标签：[分:秒]、[分:秒.百分秒]或[分:秒.毫秒] */
	private final static Pattern TIME_TAG = Pattern.compile("\\[(\\d{1,3}):(\\d{1,2})(?:[.:](\\d{1,3}))?\\]");

	/**
	 * 一句歌词
	 */
	public static class LrcLine {
		/** 开始时间（毫秒） */
		public final int time;
		/** 文字 */
		public final String text;

		public LrcLine(int time, String text) {
			this.time = time;
			this.text = text;
		}
	}

	private final LessonRead lessonRead;
	/** 按时间排序的歌词；解析前为null */
	private List<LrcLine> lrcList = null;
	/** 当前显示的句子下标，-1为第一句之前，-2为尚未显示 */
	private int currentIndex = -2;

	public LrcUtils(LessonRead lessonRead) {
		this.lessonRead = lessonRead;
	}

	/**
	 * 解析歌词文本
	 */
	public void ReadLRC(String lrcText) {
		List<LrcLine> list = new ArrayList<LrcLine>();
		if (lrcText != null) {
			// "\r\n" is listed first so that it counts as one break, not a break with an empty
			// line after it.
			String[] lines = lrcText.split("\\r\\n|\\n|\\r");
			for (String line : lines) {
				parseLine(line, list);
			}
		}
		// The sort is stable, so lines with equal times keep their order in the file; RefreshLRC
		// depends on ascending times to stop at the first later line.
		Collections.sort(list, new Comparator<LrcLine>() {
			@Override
			public int compare(LrcLine a, LrcLine b) {
				return a.time < b.time ? -1 : (a.time == b.time ? 0 : 1);
			}
		});
		lrcList = list;
		// RefreshLRC only ever computes -1 or more, so -2 makes the first refresh after a parse
		// always push text.
		currentIndex = -2;
	}

	/**
	 * 解析后的歌词列表；未解析时为null
	 */
	public List<LrcLine> getLrcList() {
		return lrcList;
	}

	/**
	 * 按播放位置刷新当前句。The text is handed to LessonRead.setLRCText only when the line
	 * changes; before the first line the first line is shown as a preview (Mode false).
	 * @param position 播放位置（毫秒）
	 */
	public void RefreshLRC(int position) {
		if (lrcList == null || lrcList.isEmpty()) {
			return;
		}
		int index = -1;
		// Example with times 1000, 5000 and 9000: position 6000 gives index 1, and position 500
		// gives -1, so the first line is shown as a preview.
		for (int i = 0; i < lrcList.size(); i++) {
			if (lrcList.get(i).time <= position) {
				index = i;
			} else {
				break;
			}
		}
		// Repeated calls within the same line leave the screen untouched.
		if (index == currentIndex) {
			return;
		}
		currentIndex = index;
		if (index < 0) {
			lessonRead.setLRCText(lrcList.get(0).text, false);
		} else {
			lessonRead.setLRCText(lrcList.get(index).text, true);
		}
	}

	private static void parseLine(String line, List<LrcLine> list) {
		if (line == null) {
			return;
		}
		Matcher m = TIME_TAG.matcher(line);
		List<Integer> times = new ArrayList<Integer>();
		// end marks where the last accepted tag stopped; a tag found later inside the text breaks
		// the loop, so "[00:01.00]a[00:02.00]" yields one time.
		int end = 0;
		// Time tags must follow each other from the start of the line.
		while (m.find() && m.start() == end) {
			int minute = Integer.parseInt(m.group(1));
			int second = Integer.parseInt(m.group(2));
			int millis = 0;
			String fraction = m.group(3);
			if (fraction != null) {
				millis = Integer.parseInt(fraction);
				// The fraction is scaled to milliseconds: "5" becomes 500, "25" becomes 250 and
				// "250" stays 250. So "[01:02.5]" gives 62*1000+500 = 62500.
				if (fraction.length() == 1) {
					millis *= 100;
				} else if (fraction.length() == 2) {
					millis *= 10;
				}
			}
			times.add((minute * 60 + second) * 1000 + millis);
			end = m.end();
		}
		// Lines with no leading time tag add nothing, including tags like [ti:..], because the
		// pattern needs digits.
		if (times.isEmpty()) {
			return;
		}
		String text = line.substring(end).trim();
		// Each tag gets its own entry with the same text, which may be empty.
		for (Integer time : times) {
			list.add(new LrcLine(time, text));
		}
	}
}
