/*
 * Keeps a five-slot highscore table in SharedPreferences under keys hscore1 to hscore5 and
 * hscoredate1 to hscoredate5. setScore inserts a score in rank order, remembers its slot and
 * saves. getScoresList formats each row and marks the newest entry with '>'.
 */
package lamp.lime.sand.germWeaselDemo;

import android.content.Context;
import android.content.SharedPreferences;

public class Highscores
{
	String[] list;
	int[] scores;
	String[] dates;
	int newScore = -1;
	public Highscores(Context c)
	{
		list = new String[5];
		scores = new int[5];
		dates = new String[5];
		SharedPreferences pref = c.getSharedPreferences("lamp.lime.sand.germWeasel", Context.MODE_PRIVATE);
		for (int x = 0; x < 5; x++)
		{
			scores[x] = pref.getInt("hscore" + (x + 1), 0);
			dates[x] = pref.getString("hscoredate" + (x + 1), "-");
		}
	}
	public String[] getScoresList()
	{
		for (int x = 0; x < 5; x++)
		{
			list[x] = " " + dates[x] + "    " + scores[x];
		}
		if (newScore > -1)
		{
			// Replaces the row's leading space, so the column width stays the same.
			list[newScore] = ">" + list[newScore].substring(1);
		}
		return list;
	}
	public void setScore(int score, String date, Context c)
	{
		for (int x = 0; x < 5; x++)
		{
			// Strictly greater ranks a tie below the existing score: inserting 300 into
			// {500,300,200,0,0} lands at index 2. A score beating none changes nothing but still
			// saves.
			if (score > scores[x])
			{
				moveScoresDown(x);
				scores[x] = score;
				dates[x] = date;
				newScore = x;
				break;
			}
		}
		save(c);
	}
	public void save(Context c)
	{
		SharedPreferences pref = c.getSharedPreferences("lamp.lime.sand.germWeasel", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		for (int x = 0; x < 5; x++)
		{
			editor.putInt("hscore" + (x + 1), scores[x]);
			editor.putString("hscoredate" + (x + 1), dates[x]);
		}
		editor.commit();
	}
	private void moveScoresDown(int start)
	{
		// Copies from the bottom up, so the fifth entry drops off and none is overwritten before
		// it moves.
		for (int x = 4; x > start; x--)
		{
			scores[x] = scores[x - 1];
			dates[x] = dates[x - 1];
		}
	}
	
}
