/* Stand-in for the Rokon engine's AccelerateParticle: accelerates particles within the given ranges. */
package com.telrora.Rokon.ParticleModifiers;

public class AccelerateParticle extends ParticleModifier {

	public AccelerateParticle(float minX, float maxX, float minY, float maxY) {
	}
}
