package lamp.lime.sand.germWeaselDemo;

import com.telrora.Rokon.Backgrounds.FixedBackground;
import com.telrora.Rokon.OpenGL.RokonRenderer;
import com.telrora.Rokon.Rokon;
import com.telrora.Rokon.Texture;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11Ext;

/**
 * Full-screen background. The tint from setColors is used only when the draw_texture extension is
 * off.
 */
public class FixedColorBackground extends FixedBackground
{

	private float[] renderRect = new float[4];
	private float _a = 1;
	private float _b = 1;
	private float _g = 1;
	private float _r = 1;

	public FixedColorBackground(Texture texture)
	{
		super(texture);
		// The crop covers the whole texture region, with no one-texel inset, and runs up from its
		// bottom row, as draw_texture puts the crop's first row at the bottom.
		renderRect[0] = texture.getAtlasX();
		renderRect[1] = texture.getAtlasY() + texture.getHeight();
		renderRect[2] = texture.getWidth();
		renderRect[3] = -texture.getHeight();
	}
	public void setColors(float r, float g, float b, float a)
	{
		_r = r;
		_g = g;
		_b = b;
		_a = a;
	}
    public void drawFrame(GL10 gl)
    {
    	_buffer.getTexture().select(gl);
		if(Rokon.getRokon().useDrawTextureExtension)
			{
			    GL11Ext gl11Ext = (GL11Ext) gl;
				gl11Ext.glTexParameterfv(GL10.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, renderRect, 0);
				// Draws from the bottom-left corner in bottom-left-origin window coordinates,
				// covering the full screen.
				gl11Ext.glDrawTexfOES(0, 0, 0, Rokon.screenWidth, Rokon.screenHeight);
			}
		else
		{
			gl.glVertexPointer(2, GL10.GL_FLOAT, 0, RokonRenderer.vertexBuffer);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, _buffer.getBuffer());
			gl.glLoadIdentity();
			// Scales the unit quad in vertexBuffer to the screen size.
			gl.glScalef(Rokon.getRokon().getWidth(), Rokon.getRokon().getHeight(), 0);
			gl.glColor4f(_r, _g, _b, _a);
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		}
    }
}
