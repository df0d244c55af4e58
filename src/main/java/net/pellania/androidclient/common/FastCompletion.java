package net.pellania.androidclient.common;

import java.util.ArrayList;

/**
 * Splits a query into words and scores a string by summing each word's match quality.
 */
public class FastCompletion
{
  public ArrayList<WordSearch> words;

  public static FastCompletion CreateMultiwordSearch(String searchstr)
  {
    // Only outer spaces are trimmed; inner runs of spaces give empty pieces that the constructor
    // skips.
    final String t = searchstr.trim();

    return new FastCompletion(t);
  }

  public FastCompletion(String what_)
  {
    final String[] ss = what_.split(" ");
    words = new ArrayList<WordSearch>();
    for( String s : ss ){
      // Empty pieces come from repeated spaces, e.g. "a  b" splits into "a", "", "b", leaving two
      // words.
      if( s == null || s.length() == 0 ) continue;
      words.add(new WordSearch(s));
    }
  }// new FastCompletion(String what_)


  /**
   * Number of histogram slots in worduse_set; words past this index still add to the total but are
   * not recorded.
   */
  public static int MAX_PTRNWORDS = 10;
  /*
   * Search for matching item, returns acumulation of weighted results....
  */
  public int GetMatchQuality(String ugc_str, int[] worduse_set)
  {
    if( ugc_str == null || ugc_str.length() == 0  )
      return WordSearch.MatchQuality_NOTHING;
    int q = 0;
    int wiwe=0;
    for( WordSearch w : words )
    {
      int wq = w.GetMatchQuality(ugc_str);
      if( wq != 0 ){
          q += wq;
          // register usage of this word within matching str
          if(worduse_set != null && wiwe < MAX_PTRNWORDS) worduse_set[wiwe] += wq; // add to histogram
      }
      wiwe++;
    }// for( WordSearch w : words )

    // mark registered!
    if(worduse_set != null && wiwe < MAX_PTRNWORDS) worduse_set[wiwe] = -1;  // reached end of search set

    return q;
  }//int GetMatchQuality(String ugc_str, int[] worduse_set)


}
