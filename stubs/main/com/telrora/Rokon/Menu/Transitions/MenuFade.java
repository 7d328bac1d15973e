/* Stand-in for the Rokon engine's fade-in of a menu; fading is drawing, so it is only kept. */
package com.telrora.Rokon.Menu.Transitions;

public class MenuFade {

	public MenuFade(int time) {
	}
}
