/*
 * Shared state for stored items: a name, row id, ordinal and flags word, plus static helpers that
 * convert dates to and from millis and turn nulls into empty strings.
 */
package app.bookmark;

import java.io.Serializable;
import java.util.Date;

abstract public class BaseItem implements Serializable {
	protected String name;
    public long rowId;
	public int flags;
    public int ordinal;

	protected static Date dateFromMillis(long dateInMillis) {
		Date date = new Date();
		date.setTime(dateInMillis);
		return date;
	}

	public String getName() {
		return name;
	}

    public boolean isHidden() {
        return (flags&0x2000) != 0;
    }
    
    /**
     * Only bit 0x2000 changes: flags 4 becomes 0x2004 when hidden and goes back to 4 when shown
     * again.
     */
    public void setHidden(boolean value) {
        if (value) flags |= 0x2000;
        else flags &= ~0x2000;
    }
    
	protected static long millisFromDate(Date date) {
		if (date == null) {
			return -1l;
		}
		return date.getTime();
	}

	protected static String nullToEmpty(String text) {
		return (text == null) ? "" : text;
	}

	protected static boolean equalsNullSafe(String str1, String str2) {
		if (str1 == null) {
			return (str2 == null);
		} else {
			return str1.equals(str2);
		}
	}
}
