/*
 * Keeps one shared list of recent search words, read from preferences through VideoSpUtils on the
 * first getInstance call and saved back after every clear or add.
 */
package com.obtatec.video.search;

import android.content.Context;

import com.obtatec.video.utils.VideoSpUtils;

import java.util.ArrayList;

public class SearchHistory{
	private ArrayList<String> mHistoryWords;
	private static final String HISTORY_WORDS = "HistoryWords";
	
	private static SearchHistory searchHistory = null;
	public static synchronized SearchHistory getInstance(Context c)
	{
		if (searchHistory == null)
		{
			searchHistory = new SearchHistory();
			searchHistory.mHistoryWords = VideoSpUtils.getStrListFromPref(c, HISTORY_WORDS);
		}
		return searchHistory;
	}
	
	/**
	 * Returns the live list, not a copy, so callers see later changes, and their own edits are not
	 * saved.
	 */
	public ArrayList<String> getHistoryWords(){
		return mHistoryWords;
	}
	
	public void clearHistory(Context c)
	{
		mHistoryWords.clear();
		VideoSpUtils.saveStrListToPref(c, HISTORY_WORDS, mHistoryWords);
	}
	
	public void addHistoryWord(Context c, String text)
	{
		if (!(text != null && text.length() != 0))
		{
			return;
		}
		for (int i = 0; i < mHistoryWords.size(); i++)
		{
			String word = mHistoryWords.get(i);
			if (word.equals(text))
			{
				mHistoryWords.remove(i);
				break;
			}
		}
		mHistoryWords.add(0, text);
		// The newest word sits at index 0, so adding an eleventh word drops the one at index 10,
		// the oldest.
		while (mHistoryWords.size() > 10)
		{
			mHistoryWords.remove(mHistoryWords.size() - 1);
		}
		VideoSpUtils.saveStrListToPref(c, HISTORY_WORDS, mHistoryWords);
	}
}
