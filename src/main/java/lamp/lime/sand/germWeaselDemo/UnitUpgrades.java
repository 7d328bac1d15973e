/*
 * Holds four upgrade levels, saves them to the app-private file upgrades.xml, and reads them back
 * as a SAX handler. startElement and endElement raise and clear a flag for the element that is
 * open. characters parses the text into the matching field, but only inside <upgrades>. load
 * writes a file of zero levels when none exists. The cost and detail methods derive prices and
 * labels from the current levels.
 */
package lamp.lime.sand.germWeaselDemo;

import android.content.Context;

import com.flurry.android.FlurryAgent;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class UnitUpgrades extends DefaultHandler {
	
	/**
	 * Levels default to 0 for a new instance or a missing element.
	 */
	int lightSpeedLevel, lightArmourLevel, lightAttackLevel, botBonus;
	
	/**
	 * Flags marking which element is open while parsing.
	 */
	boolean isLightSpeed, isLightArmour, isLightAttack, isBotBonus,
	isUpgrades;
	
	public UnitUpgrades() {
	}
	
	@Override
	public void startElement(String uri, String localName, String name,
            Attributes attributes) {
		if (localName.equals("upgrades")) {
			isUpgrades = true;
		} else if (localName.equals("lightspeed"))
			isLightSpeed = true;
		else if (localName.equals("lightarmour"))
			isLightArmour = true;
		else if (localName.equals("lightattack"))
			isLightAttack = true;
		else if (localName.equals("botbonus"))
			isBotBonus = true;
	}
	
	@Override
	public void endElement(String uri, String localName, String name) {
		// Closing <upgrades> clears every flag at once.
		if (localName.equals("upgrades")) {
			isUpgrades = false;
			isLightSpeed = false;
			isLightArmour = false;
			isLightAttack = false;
			isBotBonus = false;
		} else if (localName.equals("lightspeed"))
			isLightSpeed = false;
		else if (localName.equals("lightarmour"))
			isLightArmour = false;
		else if (localName.equals("lightattack"))
			isLightAttack = false;
		else if (localName.equals("botbonus"))
			isBotBonus = false;
	}
	
	/**
	 * The Characters method is called as soon as 
	 * the contents of an xml-tag are parsed
	 * */
	@Override
	public void characters(char[] ch, int start, int length) {
		if (isUpgrades) {
			// SAX may deliver one element's text in several calls. Each chunk is parsed on its own
			// and the last one wins. Non-numeric text throws NumberFormatException, which readfile
			// catches.
			String s = new String(ch).substring(start, start+length);
			if (isLightSpeed)
				lightSpeedLevel = Integer.parseInt(s);
			else if (isLightArmour)
				lightArmourLevel = Integer.parseInt(s);
			else if (isLightAttack)
				lightAttackLevel = Integer.parseInt(s);
			else if (isBotBonus)
				botBonus = Integer.parseInt(s);
		}
	}
	
	public static UnitUpgrades load (Context context) {
		UnitUpgrades upg = new UnitUpgrades();
		try {
			//if we have no file, create one
			boolean foundIt = false;
			// The file list is searched first, so the first run writes a default file instead of
			// failing to open one.
			for (String s : context.fileList()) {
				if (s.equals("upgrades.xml")) {
					foundIt = true;
					break;
				}
			}
			if (foundIt)
				upg.readfile(context.openFileInput("upgrades.xml"));
			else {
				upg.save(context);
			}
		} catch (FileNotFoundException fnfe) {
			fnfe.printStackTrace();
			// null is returned only if a listed file then cannot be opened.
			return null;
		}
		
		return upg;
	}
	
	public void readfile(FileInputStream file) {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		// Elements are matched by localName, which a parser gives only when namespace-aware.
		spf.setNamespaceAware(true);
		// Do not resolve external entities; ignored where the parser lacks the features
		try {
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
		}
		try {
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			xr.setContentHandler(this);
			
			try {
				// Parse errors are reported to Flurry and swallowed. Fields set before the error
				// keep their values.
				xr.parse(new InputSource(file));
			} catch (Exception e) {
				FlurryAgent.onError("unit upgrades readfile()", e.getMessage(), "IOException");
			}
		} catch (Exception e) {
		} finally {
			try {
				// The stream is closed whether or not parsing succeeded.
				file.close();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
	}
	
	public void save(Context context) {
		try {
			// Tag names here must match those checked in startElement, or loaded levels stay 0.
			String data = "<upgrades>";
			data += "<lightspeed>" + lightSpeedLevel + "</lightspeed>";
			data += "<lightarmour>" + lightArmourLevel + "</lightarmour>";
			data += "<lightattack>" + lightAttackLevel + "</lightattack>";
			data += "<botbonus>" + botBonus + "</botbonus>";
			data += "</upgrades>";
			
			// MODE_PRIVATE replaces any existing file.
			FileOutputStream fOut = context.openFileOutput("upgrades.xml", Context.MODE_PRIVATE);
			OutputStreamWriter osw = new OutputStreamWriter(fOut);
			
			osw.write(data);
			osw.flush();
			osw.close();
			
			fOut.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	//cost of the next upgrade level
	public int getLightSpeedUpgradeCost() {
		// Example: level 2 costs (2+1)*1000 = 3000.
		return (lightSpeedLevel + 1) * 1000;
	}
	
	public int getLightArmourUpgradeCost() {
		return (lightArmourLevel + 1) * 1000;
	}
	
	public int getLightAttackUpgradeCost() {
		return (lightAttackLevel + 1) * 1000;
	}
	
	public int getBotBonusUpgradeCost() {
		// Example: botBonus 0 costs 1425, and 2 costs 3*1425 = 4275.
		return (botBonus + 1) * 1425;
	}
	
	public String getLightSpeedUpgradeDetail() {
		// Example: level 2 gives "+30% speed ($3000)".
		return "+" + String.valueOf((lightSpeedLevel + 1) * 10) + "% speed ($" + getLightSpeedUpgradeCost() +")";
	}
	public String getLightArmourUpgradeDetail() {
		return "+" + String.valueOf((lightArmourLevel + 1) * 10) + "% health ($" + getLightArmourUpgradeCost() +")";
	}
	public String getLightAttackUpgradeDetail() {
		return "+" + String.valueOf((lightAttackLevel + 1) * 10) + "% damage ($" + getLightAttackUpgradeCost() +")";
	}
	public String getBotBonusUpgradeDetail() {
		// Example: botBonus 1 gives "+2 extra units ($2850)".
		return "+" + String.valueOf((botBonus + 1)) + " extra units ($" + getBotBonusUpgradeCost() +")";
	}
}
