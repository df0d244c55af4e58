/*
 * Holds an integer range with an optional result string and type code, plus a comparator that
 * orders ranges by their start.
 */
package net.pellania.androidclient.data;

import java.util.Comparator;

public class Interval {
	public int begin; 
	public int end;

	public String rs = null;

	public int type;

	
	public Interval(int begin, int end) {
		this.begin = begin;
		this.end = end;
	}

	public Interval(int begin, int end, String resultOfTest) {
		this.begin = begin;
		this.end = end;
		rs = resultOfTest;
	}
	
	public Interval(int begin, int end, String resultOfTest, int type) {
		this.begin = begin;
		this.end = end;
		rs = resultOfTest;
		this.type = type;
	}
	/**
	 * Compares begin only, so two ranges with the same start count as equal whatever their end.
	 */
	public static final Comparator<Interval> ASC = new Comparator<Interval>() {
		@Override
		public int compare(Interval i1, Interval i2) {
			if(i1.begin == i2.begin) return 0;
			
			return (i1.begin > i2.begin) ? 1 : -1;
		}
	};

	@Override
	public String toString() {
		return "Interval[" + this.begin + "-" + this.end + "]";
	}
}
