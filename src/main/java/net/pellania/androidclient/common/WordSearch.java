/*
 * Finds case-insensitive occurrences of a pattern in a string with a shift-or bit scan and scores
 * how well each one sits in the text. The constructor builds a per-character bit mask, SearchShort
 * runs the scan from a given index, and GetMatchQuality keeps calling it past each hit while
 * keeping the best score from GetFoundMatchQuality.
 */
package net.pellania.androidclient.common;

import java.util.Arrays;

// Bitap (shift-or) search over the first 16 characters of the pattern, case-insensitive
class WordSearch {

static public int MatchQuality_NOTHING = 0;
static public int MatchQuality_WORD_START = 2;
static public int MatchQuality_SUBWORD = 1;
static public int MatchQuality_EXACT = 6;
static public int MatchQuality_STR_START = 3;
static public int MatchQuality_STR_START_WHOLE_WORD = 5;
static public int MatchQuality_WHOLE_WORD = 4;
static public int MatchQuality_EMPTY_FILTER = 0xff;

	public WordSearch(String ptrn)
	{
		// One entry per char value, all bits set; bit i is cleared for both the lower and upper
		// case of the pattern's i-th char.
		m_MaskVector = new int[0x10000];
		Arrays.fill(m_MaskVector, -1);
		pattern = ptrn;
		m_patternLength = pattern.length(); 

       	String pattern_lower = pattern.toLowerCase();
    	String pattern_upper = pattern.toUpperCase();
		m_shortPatternLength  = Math.min(16,m_patternLength);
        for(int i=0;i<m_shortPatternLength;i++)
        {
            char ch= pattern_lower.charAt(i);
    		// Pattern Mask: Filter the position of the letters of the given word.
    		int mask= ~((1 << i));
    		m_MaskVector[ch] = m_MaskVector[ch] & mask;
    		ch= pattern_upper.charAt(i);
    		m_MaskVector[ch] = m_MaskVector[ch] & mask;
        }
	}

	// returns the best quality among all matches of the pattern in ugc_str
	public int GetMatchQuality(String ugc_str)
	{
		int best_QUALITY= MatchQuality_NOTHING;
		// An empty pattern always scores NOTHING.
		if(this.m_patternLength==0)
		{
            return best_QUALITY;
		}
		int addToResult=0;
		for(;;)
		{
			int result= SearchShort(ugc_str,addToResult);
			if(result<0) return best_QUALITY;
			int this_QUALITY= GetFoundMatchQuality(ugc_str,result);
	        if(this_QUALITY>best_QUALITY){
	            best_QUALITY =this_QUALITY;
			}
	        // The next scan starts after the whole pattern, so overlapping matches are skipped.
	        addToResult=result+m_patternLength;
		}
	}
	
	//return -1 or foundIndex
	public int SearchShort(String ugc_str,int fromIndex)
	{
		int R= -1;
		for(int i=fromIndex;i<ugc_str.length();i++)
		{
            char ch= ugc_str.charAt(i);
	        R = (R << 1) | m_MaskVector[ch];
	        // Pattern "ab", text "xab": bit 1 of R clears at 'b' (i=2), giving start 2-2+1=1.
	        if((R & (int)(1 << (m_shortPatternLength-1))) == 0) {
				return i-m_shortPatternLength+1;
			}
		}
		return -1;
	}
	
	public int GetFoundMatchQuality(String ugc_str,int foundIndex)
	{
        if(foundIndex == 0){
			// EXACT needs the match at index 0 and equal lengths; otherwise a start match is
			// STR_START.
			if(ugc_str.length()==this.m_patternLength)return MatchQuality_EXACT;
			return MatchQuality_STR_START;
		}
        char prev_ch= ugc_str.charAt(foundIndex-1);
        if(!(Character.isDigit(prev_ch)||Character.isLetter(prev_ch))){
            return MatchQuality_WORD_START;
        }
        return MatchQuality_SUBWORD;
	}

	public int m_shortPatternLength;
	public int m_patternLength;
	public int[] m_MaskVector;
	public String pattern;
}
