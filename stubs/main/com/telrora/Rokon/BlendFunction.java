/* Stand-in for the Rokon engine's blend function: a GL source and destination factor. */
package com.telrora.Rokon;

public class BlendFunction {

	private int _src, _dst;

	public BlendFunction(int src, int dst) {
		_src = src;
		_dst = dst;
	}
}
