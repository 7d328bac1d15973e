/*
 * Holds one level's id, high score and completion flag, and maps level ids to their settings:
 * starting germ count, reward, germ type and spawn interval. The type constants are what
 * Infection.getGermType turns into germ colours. generateXML writes the three saved fields as a
 * small XML fragment.
 */
package lamp.lime.sand.germWeaselDemo;

public class Level {
	public int id;
	public int score;
	public boolean completed;
	
	public int enemiesCount;
	public int playerCountMax;
	
	/**
	 * Id of the endless mode; ids 1001 and 1002 are the other special levels below.
	 */
	public static final int SURVIVAL_LEVEL = 1000;
	
	/**
	 * PIG and BIRD hold 16 and 17, so the mixed types jump from 15 to 18.
	 */
	public static final int PIG = 16;
	public static final int BIRD = 17;
	
	public static final int GREEN = 0;
	public static final int RED = 1;
	public static final int BLACK = 2;
	public static final int BLUE = 3;
	public static final int YELLOW = 4;
	public static final int ALL = 5;
	public static final int GREEN_AND_RED = 6;
	public static final int GREEN_AND_YELLOW = 7;
	public static final int RED_AND_YELLOW = 8;
	public static final int RED_AND_BLUE = 9;
	public static final int YELLOW_AND_BLUE = 10;
	public static final int GREEN_AND_RED_AND_BLACK = 11;
	public static final int GREEN_AND_YELLOW_AND_BLACK = 12;
	public static final int RED_AND_YELLOW_AND_BLACK = 13;
	public static final int RED_AND_BLUE_AND_BLACK = 14;
	public static final int YELLOW_AND_BLUE_AND_BLACK = 15;
	public static final int GREEN_AND_RED_AND_YELLOW = 18;
	public static final int GREEN_AND_RED_AND_BLUE = 19;
	public static final int GREEN_AND_BLUE = 20;
	public static final int GREEN_AND_YELLOW_AND_BLUE = 21;
	public static final int RED_AND_YELLOW_AND_BLUE = 22;
	
	public Level(int lid,int sc, boolean completed) {
		id = lid;
		score = sc;
		this.completed = completed;
	}
	
	public String getDescription() {
		return "Reward: $"+getReward();
	}

	public String getHighscore() {
		return "Highscore: "+score;
	}
	 
	/**
	 * Static, so Infection.setup can call it with only an id; listed ids have fixed counts.
	 */
	public static int getStartingGermCount(int level) {
		switch (level) {
		case 3:return 20;
		case 18:return 33;
		case 15:return 42;
		case 5: return 55;
		case 24: return 54;
		case 17: return 30;
		case 8: return 36;
		case 13: return 36;
		case 21: return 38;
		case 20: return 36;
		case 6: return 30;
		case 22: return 100;
		case 11: return 20;
		case 7: return 41;
		case 23: return 50;
		case 12:return 33;
		case 19:return 35;
		case 14: return 40;
		case 4:return 35;
		case 25:return 60;
		case 1002:return 38;
		case 9: return 40;
		case 16:return 25;
		case 10: return 58;
		case 1001: return 38;
		default:
			// Unlisted ids scale and cap at 15: id 1 gives 4, id 2 gives 6, and survival (1000)
			// gives 15.
			level = (int)(level * 1.75)+3;
			if (level > 15) return 15;
			return level;
		}
	}
	
	/**
	 * Ids 0 to 3 pay 950, 4 to 6 pay 1250, 7 to 9 pay 1500, the special ids pay 0, and all others
	 * pay 1750.
	 */
	public int getReward() {
		switch (id) {
		case 0: 
		case 1:
		case 2:
		case 3:return 950;
		case 4:
		case 5:
		case 6: return 1250;
		case 7:
		case 8:
		case 9: return 1500;		
		case 1001:
		case 1002:
		case SURVIVAL_LEVEL: return 0;
		default: return 1750;
		}
	}
	
	/**
	 * Unlisted ids, including 0 and anything above 20, fall through to ALL.
	 */
	public int getGermType() {
		switch (id) {
		case SURVIVAL_LEVEL: return ALL;
		case 1:return GREEN;
		case 2: return GREEN;
		case 3: return GREEN;
		case 4: return GREEN;
		case 5: return GREEN;
		case 6: return GREEN_AND_RED;
		case 8: return GREEN_AND_RED;
		case 9: return GREEN_AND_RED;
		case 10: return GREEN_AND_RED;
		case 7: return GREEN_AND_RED;
		case 11: return GREEN_AND_RED_AND_BLACK;
		case 12: return GREEN_AND_YELLOW;
		case 13: return GREEN_AND_YELLOW;
		case 14: return GREEN_AND_RED_AND_YELLOW;
		case 15: return GREEN_AND_YELLOW_AND_BLACK;
		case 1001:return PIG;
		case 1002:return BIRD;
		case 16: return GREEN_AND_BLUE;
		case 17: return YELLOW_AND_BLUE;
		case 18: return GREEN_AND_RED_AND_BLUE;
		case 19:return GREEN_AND_YELLOW_AND_BLUE;
		case 20: return RED_AND_YELLOW_AND_BLUE;
		}
		
		return ALL;
	}
	
	/**
	 * Milliseconds between spawns, used by Infection as GESTATION_TIME; unlisted ids get 1900.
	 */
	public int getSpawnRate() {
		switch (id){
		case 1: return 2500;
		case 2: return 2000;
		case 3: return 3300;
		case 4: return 3000;
		case 5: return 2400;
		case 6: return 2100;
		case 7: return 2300;
		case 8: return 2500;
		case 9: return 2000;
		case 10: return 1900;
		case 12: return 1550;
		case 13: return 1250;
		case 14: return 1750;
		case 15: return 1800;
		case 16: return 1000;
		case 17: return 1100;
		case SURVIVAL_LEVEL: return 2450;
		case 22: return 800; 
		case 23: return 750;
		case 25:
			return 600;
		}
		return 1900;
	}
	
	/**
	 * Only numbers and a boolean go in, so the fragment needs no escaping.
	 */
	public String generateXML() {
		String final_xml = "<level>";
		final_xml+= "<id>"+id+"</id>";
		final_xml+= "<completed>"+completed+"</completed>";
		final_xml+= "<score>"+score+"</score>";
		final_xml+="</level>";
		
		return final_xml;
	}
	
	
}
