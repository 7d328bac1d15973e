/* Stand-in for the Rokon engine's blend function: a GL source and destination factor. */
package com.telrora.Rokon;

public class BlendFunction {

	public BlendFunction(int src, int dst) {
	}
}
