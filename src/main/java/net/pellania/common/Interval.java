/*
 * Holds a begin–end pair of ints with an optional string (null by default) and an int type (0 by
 * default); ASC orders intervals by begin only.
 */
package net.pellania.common;

import java.util.Comparator;

public class Interval
{
	public Interval(int begin, int end)
	{
		this.begin = begin;
		this.end = end;
	}

	public Interval(int begin, int end, String rs)
	{
		this.begin = begin;
		this.end = end;
		this.rs = rs;
	}

	public Interval(int begin, int end, String rs, int type)
	{
		this.begin = begin;
		this.end = end;
		this.rs = rs;
		this.type = type;
	}

	public int begin;
	public int end;
	public String rs = null;
	public int type = 0;

	@Override
	public String toString()
	{
		return "Interval[" + begin + "-" + end + "]";
	}

	/**
	 * Equal begins compare as 0 whatever the ends are, so a stable sort keeps such intervals in
	 * their input order.
	 */
	public static final Comparator<Interval> ASC = (lt, rt) -> lt.begin == rt.begin ? 0 :
			lt.begin > rt.begin ? 1 : -1;
}
