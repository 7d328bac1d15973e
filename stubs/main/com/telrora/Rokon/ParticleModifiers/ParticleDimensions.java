/* Stand-in for the Rokon engine's ParticleDimensions: sizes particles within the given ranges. */
package com.telrora.Rokon.ParticleModifiers;

public class ParticleDimensions extends ParticleModifier {

	public ParticleDimensions(float minWidth, float maxWidth, float minHeight, float maxHeight) {
	}
}
