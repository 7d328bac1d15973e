/*
 * Keeps each level's id, best score and completed flag, plus funds and two win-time counters, and
 * stores them as a small XML file in app-private storage. load checks whether that file exists. If
 * it does, readfile parses it with this object as the SAX content handler: startElement raises
 * flags, characters fills the matching field, and endElement stores a Level when a level element
 * closes. If it does not, load seeds six starting levels and saves them. markCompleted and
 * updateLevels rewrite the whole file through save, while saveScore and addFunds change only
 * memory.
 */
package lamp.lime.sand.germWeaselDemo;

import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.telrora.Rokon.Debug;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class CompletedLevels extends DefaultHandler
{
	/**
	 * Parse-state flags are raised in startElement and lowered in endElement so characters knows
	 * which field the current text belongs to; isCompleted is the exception, holding the parsed
	 * completed value rather than marking a tag.
	 */
	boolean isLevel, isCompleted, isLevelId, isLevelCompleted, isScore, isFunds, istotalWinTime, islastWinTimeCheck;
	int levelId, score;
	/**
	 * Funds start at 3600 and keep that value unless a funds element is read.
	 */
	long funds = 60 * 60;
	long totalWinTime, lastWinTimeCheck;
	
	/**
	 * add never replaces an existing id, but endElement puts unconditionally, so a later duplicate
	 * id in the file replaces an earlier one.
	 */
	Map<Integer, Level> levels;
	
	public static final int TOTAL_LEVELS = 6;
	
	public CompletedLevels()
	{
		levels = new HashMap<Integer, Level>();
	}
	/**
	 * funds, totalwintime and lastwintimecheck are matched anywhere, while id, completed and score
	 * count only once a level element is open.
	 */
	public void startElement(String uri, String name, String qName, Attributes atts)
	{
		if(name.equals("level"))
		{
			isLevel = true;
		}
		else if(name.equals("funds"))
		{
			isFunds = true;
		}
		else if(name.equals("totalwintime"))
		{
			istotalWinTime = true;
		}
		else if(name.equals("lastwintimecheck"))
		{
			islastWinTimeCheck = true;
		}
		else if(isLevel && name.equals("id"))
		{
			isLevelId = true;
		}
		else if(isLevel && name.equals("completed"))
		{
			isLevelCompleted = true;
		}
		else if(isLevel && name.equals("score"))
		{
			isScore = true;
		}
	}
	public void endElement(String uri, String name, String qName)
	{
		if(name.equals("level"))
		{
			// The Level is built from what characters gathered, then the values are reset, so a
			// level element with no id or score yields id 0 and score 0, not completed.
			levels.put(levelId, new Level(levelId, score, isCompleted));
			isLevel=isLevelId=isLevelCompleted=false;
			levelId=score=0;
			isCompleted=false;
		}
		else if(name.equals("funds"))
		{
			isFunds=false;
		}
		else if(name.equals("totalwintime"))
		{
			istotalWinTime=false;
		}
		else if(name.equals("lastwintimecheck"))
		{
			islastWinTimeCheck=false;
		}
		else if(isLevel && name.equals("completed"))
		{
			isLevelCompleted = false;
		}
		else if(isLevel && name.equals("id"))
		{
			isLevelId = false;
		}
		else if(isLevel && name.equals("score"))
		{
			isScore = false;
		}
	}
	/**
	 * SAX may deliver one text node in several calls; each call parses only its own chunk and
	 * replaces the field. Text that is not a number throws NumberFormatException, which ends the
	 * parse in readfile and keeps whatever was already stored.
	 */
	public void characters(char ch[], int start, int length)
    {
		if(isLevel)
		{
			String chars = new String(ch).substring(start, start + length);
            if(isLevelId)
        		levelId = Integer.parseInt(chars);
            else if(isLevelCompleted)
            	isCompleted = Boolean.parseBoolean(chars);
            else if(isScore)
            	score = Integer.parseInt(chars);
		}
		else if(isFunds)
		{
			String chars = new String(ch).substring(start, start + length);
			funds = Long.parseLong(chars);
		}
		else if(istotalWinTime)
		{
			String chars = new String(ch).substring(start, start + length);
			totalWinTime = Long.parseLong(chars);
		}
		else if(islastWinTimeCheck)
		{
			String chars = new String(ch).substring(start, start + length);
			lastWinTimeCheck = Long.parseLong(chars);
		}
    }
	/**
	 * The game counts as started when the app's private file list contains completed.xml.
	 */
	public static boolean gameStarted(Context ctx)
	{
		String[] files;
        Debug.print("Checking for save game");
        files = ctx.fileList();
        boolean gameStarted = false;
		
		for (String f:files)
		{
			Debug.print("found: " + f);
			if(f.equals("completed.xml"))
			{
				gameStarted = true;
				break;
			}
		}
		return gameStarted;
    }
	/**
	 * Returns null only when openFileInput throws FileNotFoundException; otherwise it always
	 * returns an instance.
	 */
	public static CompletedLevels load(Context ctx)
	{
		CompletedLevels completed = new CompletedLevels();
        try
		{
			//Has the game been started then? (has the file been saved)
			if(gameStarted(ctx))
	        {
	    		completed.readfile(ctx.openFileInput("completed.xml"));
	        }
			else
			{
				//setup levels
				completed.add(new Level(1, 0, false));
				completed.add(new Level(4, 0, false));
				completed.add(new Level(8, 0, false));
				completed.add(new Level(12, 0, false));
				completed.add(new Level(18, 0, false));
				completed.add(new Level(21, 0, false));
				// Saving at once makes gameStarted true on the next load, so that load takes the
				// parse path.
				completed.save(ctx);
				
			}
			
			//check we have all the single levels available - if not then add them
			if(!completed.levels.containsKey(Level.SURVIVAL_LEVEL))
				completed.add(new Level(Level.SURVIVAL_LEVEL, 0, false));
			// These two levels are added after the seeding save, so they reach the file only on a
			// later save; add skips them when the file already had them.
			if(!completed.levels.containsKey(1001))
				completed.add(new Level(1001, 0, false));
			
			return completed;
		}
        catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
        return null;
	}
	/**
	 * If the parser cannot be created, the error is reported to Flurry and nothing is read. Any
	 * parse error is swallowed, keeping whatever was stored before it. The finally block closes
	 * the stream on every path.
	 */
	public void readfile(FileInputStream instream)					
	{
		/* Get a SAXParser from the SAXPArserFactory. */
		SAXParserFactory spf = SAXParserFactory.newInstance();
		// Elements are matched by localName, which a parser gives only when namespace-aware.
		spf.setNamespaceAware(true);
		SAXParser sp;
		
		/* Get the XMLReader of the SAXParser we created. */
		XMLReader xr;
		try
		{
			try
			{
				sp = spf.newSAXParser();
				xr = sp.getXMLReader();
				/* Apply this handler to the XML-Reader */
				xr.setContentHandler(this);
			}
			catch (Exception e)
			{
				FlurryAgent.onError("Completed levels readfile()", e.getMessage(), "IOException");
				return;
			}
			// Turning off external entities means the reader never fetches outside content; a
			// parser without these features simply keeps its defaults.
			try
			{
				/* Do not resolve external entities */
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}
			catch (SAXException e)
			{
				// the parser does not support these features
			}
			try
			{
				/* Parse the xml-data from the save file. */
				xr.parse(new InputSource(instream));
			}
			catch (Exception e)
			{
				// unreadable save data is ignored
			}
		}
		finally
		{
			try
			{
				instream.close();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}
	/**
	 * Returns true for an empty map, since no level is left to fail the check.
	 */
	public boolean allCompleted()
	{
		boolean all = true;
		for (Level l : levels.values())
		{
			if(!l.completed)
			{
				all=false;
				break;
			}
		}
		return all;
	}
	/**
	 * The first Level added for an id is kept.
	 */
	private void add(Level l)
	{
		if(!levels.containsKey(l.id))
			levels.put(l.id, l);
	}
	/**
	 * levelid must be in the map, or levels.get gives null and the call throws
	 * NullPointerException.
	 */
	public void addFunds(int levelid)
	{
		funds += levels.get(levelid).getReward();
	}
	/**
	 * Only a higher score replaces the stored one, so an equal score leaves it unchanged.
	 */
	public void saveScore(int levelId, int score)
	{
		if(levels.get(levelId).score < score)
			levels.get(levelId).score = score;
	}
	public void markCompleted(int levelId, Context c)
	{
		levels.get(levelId).completed = true;
		save(c);
	}
	public Level get(int levelId)
	{
		return levels.get(levelId);
	}
	/**
	 * Updates levels
	 * @return a boolean indicating whether the level data has changed or not
	 */
	public boolean updateLevels(Context c)
	{
		boolean updated = false;
		//every 2 minutes of total win time, mark a random completed level as not completed
		if (totalWinTime - lastWinTimeCheck > (1000 * 60 * 2))
		{
			// Picks an id from 0 to 24, but only an id that is present and completed is reset, so
			// with the seeded ids most draws change nothing. Either way, the check time still
			// advances and the file is saved. For example, totalWinTime 250000 against
			// lastWinTimeCheck 100000 differs by 150000, which is over 120000, so a check runs.
			int levelId = (int) (Math.random() * 25);
			Level l = get(levelId);
			if(l != null)
				if(l.completed)
					l.completed = false;
			// Setting lastWinTimeCheck to totalWinTime allows at most one reset per call, however
			// large the gap.
			lastWinTimeCheck = totalWinTime;
			save(c);
			updated = true;
		}
		return updated;
	}
	/**
	 * The document uses the same element names startElement matches, so load can read it back;
	 * levels appear in HashMap iteration order. Failures are only printed.
	 */
	public void save(Context c)
	{
		try
		{
			String result = "<levels>";
			
			//add general items
			result += "<funds>" + funds + "</funds>";
			result += "<totalwintime>" + totalWinTime + "</totalwintime>";
			result += "<lastwintimecheck>" + lastWinTimeCheck + "</lastwintimecheck>";
			
			//add levels
			for (Level level : levels.values()) 
				result += level.generateXML();
			result += "</levels>";
			
			// MODE_PRIVATE without append replaces the previous file contents.
			FileOutputStream fOut = c.openFileOutput("completed.xml", Context.MODE_PRIVATE);
	        OutputStreamWriter osw = new OutputStreamWriter(fOut);
	        
	        osw.write(result);
	        osw.flush();
	        osw.close();
	        fOut.close();
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
}
