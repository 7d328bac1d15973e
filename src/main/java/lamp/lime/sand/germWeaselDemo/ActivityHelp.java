/*
 * Shows the help screen by loading the help layout and filling its text view with fixed
 * instructions on placing and dragging units, winning a level and buying upgrades.
 */
package lamp.lime.sand.germWeaselDemo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class ActivityHelp extends Activity {
	
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.helppage);
        // The help layout must contain a view with this id, or findViewById returns null and
        // setText fails.
        TextView text = findViewById(R.id.TextView01);
        text.setText("The idea of the game is to remove the germs by sending nanobot units to destroy them.\n" +
        		"To do this you have to press on the screen where you want the unit to appear and then drag in the direction that you want it to go.\n" +
        		"Clear enough germs for 5 seconds and you win the level. Buy upgrades as you go improve your units.\nSimple!\n" +
        		"Each of the germ colors have a different effect but you'll soon figure that out.");
        
	}

}
