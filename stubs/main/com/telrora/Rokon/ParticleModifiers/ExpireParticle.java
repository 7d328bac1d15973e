/* Stand-in for the Rokon engine's ExpireParticle: ends particles after a life within the given range. */
package com.telrora.Rokon.ParticleModifiers;

public class ExpireParticle extends ParticleModifier {

	public ExpireParticle(long minLife, long maxLife) {
	}
}
