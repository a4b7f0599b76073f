import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A text box: a text is laid out once into lines that fit a width (any char may end a line, "#r"
 * breaks one), then one page of lines is drawn each frame. A typing text shows a few more chars
 * each frame.
 */
public class TextPanel {
	private static final int CHARS_PER_FRAME = 2;
	/** The laid-out lines; null while nothing is laid out. */
	private String[] lines;
	private int lineCount;
	private int width;
	private int linesPerPage;
	private int page;
	private int color;
	private boolean typing;
	private int shown;

	public void drawString(short[] text, int width, int height, boolean typing, int firstPage, int color) {
		if (lines == null) {
			drawText(TextRenderer.toString(text), width, height, typing, firstPage, color);
		}
	}

	public void drawText(String text, int width, int height, boolean typing, int firstPage, int color) {
		Font font = Font.getDefaultFont();
		lines = new String[text.length() + 1];
		lineCount = 0;
		StringBuffer line = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			boolean lineBreak = text.startsWith("#r", i);
			if (lineBreak || font.stringWidth(line.toString() + c) > width) {
				lines[lineCount++] = line.toString();
				line.setLength(0);
			}
			if (lineBreak) {
				i++;
			} else {
				line.append(c);
			}
		}
		lines[lineCount++] = line.toString();
		this.width = width;
		linesPerPage = Math.max(1, height / getLineHeight());
		this.typing = typing;
		this.color = color;
		page = firstPage;
		shown = 0;
	}

	/** Draws the current page. */
	public void draw(Graphics g, int x, int y) {
		drawPaged(g, x, y, 0, linesPerPage, false);
	}

	/** Draws up to rows lines of the current page, gap px apart, clipped to them when clip. */
	public void drawPaged(Graphics g, int x, int y, int gap, int rows, boolean clip) {
		if (lines == null) {
			return;
		}
		int step = getLineHeight() + gap;
		if (clip) {
			g.setClip(x, y, width, rows * step);
		}
		g.setFont(Font.getDefaultFont());
		g.setColor(color);
		int left = typing ? shown : Integer.MAX_VALUE;
		int first = page * linesPerPage;
		for (int i = 0; i < rows && first + i < lineCount && left > 0; i++) {
			String line = lines[first + i];
			g.drawString(left < line.length() ? line.substring(0, left) : line, x, y + i * step,
					Graphics.TOP | Graphics.LEFT);
			left -= line.length();
		}
		if (!isDone()) {
			shown += CHARS_PER_FRAME;
		}
	}

	/** The line height. */
	public int getLineHeight() {
		return Font.getDefaultFont().getHeight();
	}

	/** True once every char of the page shows. */
	public boolean isDone() {
		if (!typing) {
			return true;
		}
		int chars = 0;
		for (int i = page * linesPerPage; i < Math.min(lineCount, (page + 1) * linesPerPage); i++) {
			chars += lines[i].length();
		}
		return shown >= chars;
	}

	/** True while nothing is laid out. */
	public boolean isEmpty() {
		return lines == null;
	}

	public void next() {
		if ((page + 1) * linesPerPage < lineCount) {
			page++;
			shown = 0;
		}
	}

	public void prev() {
		if (page > 0) {
			page--;
			shown = 0;
		}
	}

	public void clear() {
		lines = null;
		lineCount = 0;
		page = 0;
		shown = 0;
	}

	public void pageUp() {
		prev();
	}

	public void pageDown() {
		next();
	}

	public void reset() {
		clear();
	}

	/** The current page, from 1. */
	public int getPage() {
		return page + 1;
	}

	public int getPageCount() {
		return (lineCount + linesPerPage - 1) / linesPerPage;
	}
}
