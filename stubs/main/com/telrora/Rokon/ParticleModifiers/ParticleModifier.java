/* Stand-in for the Rokon engine's particle modifier; particles are the renderer's. */
package com.telrora.Rokon.ParticleModifiers;

public class ParticleModifier {
}
