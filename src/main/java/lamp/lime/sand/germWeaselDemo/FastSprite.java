package lamp.lime.sand.germWeaselDemo;

import com.telrora.Rokon.Rokon;
import com.telrora.Rokon.Sprite;
import com.telrora.Rokon.Texture;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11Ext;

/**
 * Sprite drawn with the OES draw_texture extension when Rokon enables it, otherwise by the Sprite
 * code path.
 */
public class FastSprite extends Sprite
{
	float[] renderRect = new float[4];
    private int modifierIndex;
    
    public FastSprite(float x, float y, float width, float height, Texture texture)
    {
    	super(x, y, width, height, texture);
    	// Crop rect is inset by one texel at the left and top, with width and height one smaller,
    	// and runs up from the bottom row, as draw_texture puts the crop's first row at the bottom.
    	// For example, atlas (64, 0) at 32x32 gives (65, 32, 31, -31). The buffer clip below applies
    	// the same inset on the other path.
    	renderRect[0] = texture.getAtlasX() + 1; //x + 1
    	renderRect[1] = texture.getAtlasY() + texture.getHeight(); //y + 1 + h - 1
    	renderRect[2] = texture.getWidth() - 1; //w - 1
    	renderRect[3] = 1 - texture.getHeight(); //-(h - 1)
    	if(!Rokon.getRokon().useDrawTextureExtension)
    	{
    		texture.getBuffer().clip(1, 1, 0, 0);
    	}
    }
    public FastSprite(float x, float y, Texture texture)
    {
    	super(x, y, texture);
    	renderRect[0] = texture.getAtlasX() + 1; //x + 1
    	renderRect[1] = texture.getAtlasY() + texture.getHeight(); //y + 1 + h - 1
    	renderRect[2] = texture.getWidth() - 1; //w - 1
    	renderRect[3] = 1 - texture.getHeight(); //-(h - 1)
    	if(!Rokon.getRokon().useDrawTextureExtension)
    	{
    		texture.getBuffer().clip(1, 1, 0, 0);
    	}
    }
    public void setScale(float x, float y)
    {
    	if(!Rokon.getRokon().useDrawTextureExtension)
    	{
    		super.setScale(x, y);
    	}
    	else
    	{
    		// With the extension the scale is only stored; drawFrame multiplies width and height
    		// by it.
    		_scaleX = x;
    		_scaleY = y;
    	}
    }
    public void setOffest(float x, float y)
    {
    	if(!Rokon.getRokon().useDrawTextureExtension)
    	{
    		super.setOffset(x, y);
    	}
    	else
    	{
    		_offsetX = x;
    		_offsetY = y;
    	}
    	
    }
    public void drawFrame(GL10 gl)
    {
		GL11Ext gl11Ext = (GL11Ext) gl;
    	if(gl11Ext == null || !Rokon.getRokon().useDrawTextureExtension)
    	{//can't use the draw texture extension so use the super class version
    		super.drawFrame(gl);
        	return;
    	}

        if (!isVisible()) return;
        if(notOnScreen()) return;
        
        if(_texture == null) hasTexture = false;
		else hasTexture = true;
        
        if (!hasTexture)
        {
        	gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        	gl.glDisable(GL10.GL_TEXTURE_2D);
        }
        else
        	_texture.select(gl);

		gl.glLoadIdentity();
		
        
        // Runs the five modifier slots, such as the pulsate modifier that Germ adds.
        for (modifierIndex = 0; modifierIndex < 5; modifierIndex++)
            if (_modifierArr[modifierIndex] != null)
                _modifierArr[modifierIndex].onDraw(this, gl);
		
		gl11Ext.glTexParameterfv(GL10.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, renderRect, 0);
		// Draw_texture takes window coordinates with the origin at the bottom left, and draws up
		// from the bottom edge. With screenHeight 480, y 100, height 32 and offset 0, it starts at 348.
		gl11Ext.glDrawTexfOES(getX() + _offsetX , Rokon.screenHeight - (getY() + _offsetY) - getHeight() * getScaleY(), 0, getWidth() * getScaleX() , getHeight() * getScaleY());
		
		// Restores the texture state that was turned off above for untextured sprites.
		if (!hasTexture)
        {
        	gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        	gl.glEnable(GL10.GL_TEXTURE_2D);
        }
    }
}
