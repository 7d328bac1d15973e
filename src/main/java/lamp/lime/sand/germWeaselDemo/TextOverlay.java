/*
 * Draws a title and word-wrapped body lines over a background bitmap into an off-screen ARGB_4444
 * bitmap, then uploads that bitmap into this overlay's region of a texture atlas. Setters only
 * record text and layout and set _invalidated. The drawing and upload happen in update(gl), which
 * must be called with a current GL context. The string constructors decode an asset and hand it to
 * the bitmap constructor. The static load variants return null if the asset cannot be opened.
 */
package lamp.lime.sand.germWeaselDemo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.opengl.GLUtils;

import com.telrora.Rokon.Rokon;
import com.telrora.Rokon.Texture;
import com.telrora.Rokon.TextureAtlas;
import com.telrora.Rokon.TextureManager;

import java.io.IOException;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * Paints a texture with text...
 *
 */
public class TextOverlay {
	
	public Texture texture;
	public TextureAtlas atlas;
	
	/**
	 * Background drawn under the text. After recycle it is null and update draws the text alone.
	 */
	public Bitmap _image;
	/**
	 * Composed result, the same size as _image. Its pixels are what update uploads.
	 */
	private Bitmap _text;
	private Canvas _canvas;
	private Paint _paint;
	
	private boolean _showTitle;
	private int _titleX = 0;
	private int _titleY = 0;
	private String _titleText = "";
	
	private int _bodyX = 0;
	private int _bodyY = 0;
	private int x;
	/**
	 * Wrap width in pixels used by cutText. _spacing is the vertical step between body lines.
	 */
	private int _width = 240;
	private int _spacing = 18;
	private String _lastBody;
	
	private String[] _bodyText = new String[1];
	
	private Matrix blank = new Matrix();
	
	/**
	 * Protected so subclasses can force a redraw on the next update.
	 */
	protected boolean _invalidated = false;
	
	/**
	 * Returns null when the asset fails to open, so callers must check the result.
	 */
	public static TextOverlay load(String location, int atlasWidth, int atlasHeight) {
		TextOverlay ret = null;
		try {
			ret = new TextOverlay(location, atlasWidth, atlasHeight);
		} catch (IOException ex) {
		}
		return ret;
	}
	
	public static TextOverlay load(String location, TextureAtlas existingAtlas, int atlasX, int atlasY) {
		TextOverlay ret = null;
		try {
			ret = new TextOverlay(location, existingAtlas, atlasX, atlasY);
		} catch (IOException ex) {
		}
		return ret;
	}
	
	public TextOverlay(Bitmap bitmap, TextureAtlas existingAtlas, int atlasX, int atlasY) {
		_image = bitmap;
		
		_text = Bitmap.createBitmap(_image.getWidth(), _image.getHeight(), Bitmap.Config.ARGB_4444);
		_canvas = new Canvas(_text);
		_paint = new Paint();
		_paint.setTextSize(16);
		_paint.setStrokeWidth(3);
		_paint.setAntiAlias(true);
		_paint.setColor(Color.BLACK);
		
		atlas = existingAtlas;
		// The atlas starts with a copy of the background. New text reaches GL only through update.
		texture = new Texture(_image.copy(Bitmap.Config.ARGB_4444, false));
		atlas.insert(texture, atlasX, atlasY);
	}
	
	public TextOverlay(String location, int atlasWidth, int atlasHeight) throws IOException {
		this(location, new TextureAtlas(atlasWidth, atlasHeight), 0, 0);
	}
	
	public TextOverlay(String location, TextureAtlas existingAtlas, int atlasX, int atlasY) throws IOException {
		this(BitmapFactory.decodeStream(Rokon.getRokon().getActivity().getAssets().open(location)), existingAtlas, atlasX, atlasY);
	}
	
	/**
	 * Does not set _invalidated, so the new positions show only after another setter triggers a
	 * redraw.
	 */
	public void setup(boolean showTitle, int titleX, int titleY, int bodyX, int bodyY) {
		_showTitle = showTitle;
		_titleX = titleX;
		_titleY = titleY;
		_bodyX = bodyX;
		_bodyY = bodyY;
	}
	
	public void setTextColour(int color) {
		_paint.setColor(color);
	}
	
	/**
	 * This is the single paint size, so body text uses it as well. The title is drawn 2 larger.
	 */
	public void setTitleSize(int textSize) {
		_paint.setTextSize(textSize);
	}
	
	public void setTitle(boolean show, int x, int y, String text) {
		_showTitle = show;
		_titleX = x;
		_titleY = y;
		_titleText = text;
		_invalidated = true;
	}
	
	public void setBody(int x, int y, String text) {
		_bodyX = x;
		_bodyY = y;
		setBody(text);
	}
	
	public void setBody(int x, int y, String[] body) {
		_bodyX = x;
		_bodyY = y;
		setBody(body);
	}
	
	/**
	 * The array is used as given, with no wrapping, and _lastBody is left unchanged.
	 */
	public void setBody(String[] body) {
		_bodyText = body;
		_invalidated = true;
	}
	
	public void setTexts (String title, String body, boolean showTitle){
		// Redraws only on a change. title and body must be non-null. _lastBody starts null, so the
		// first call always counts as changed.
		if (!title.equals(_titleText) || !body.equals(_lastBody) || showTitle != _showTitle) {
			_titleText =  title;
			_bodyText = createBodyText(body);
			_lastBody = body;
			_showTitle = showTitle;
			_invalidated = true;
			if (_bodyText.length == 1)
				_bodyText[0] = body;
		}
	}
	
	public void setBody(String text) {
		_bodyText = createBodyText(text);
		_lastBody = text;
		_invalidated = true;
	}
	
	public void recycle() {
		_image.recycle();
		_image = null;
	}
	
	public void setWidth(int width) {
		_width = width;
	}

	public void setBodySpacing(int spacing) {
		_spacing = spacing;
	}
	
	private String[] createBodyText (String text) {
		ArrayList<String> lines = new ArrayList<String>();
		this.cutText(text, lines);
		
		// cutText adds at least one line in every branch, so the result is never empty.
		return lines.toArray(new String[] {""});
	}
	
	// Splits text into lines that fit the width, breaking at the last space where possible
	private void cutText (String text, ArrayList<String> lines) {
		// breakText counts how many leading characters fit within _width pixels.
		int numChars = _paint.breakText(text, true, _width, null);
		if (numChars < text.length()) {
			// Example: if "hello wor" (9 chars) of "hello world" fits, the last space is at 5.
			// "hello" becomes a line and " world" is wrapped next, keeping its leading space.
			int finalSpace = text.substring(0, numChars).lastIndexOf(" ");
			if (finalSpace > 0) {
				lines.add(text.substring(0, finalSpace));
				cutText(text.substring(finalSpace), lines);
			}
			else {
				lines.add(text.substring(0,numChars));
				cutText(text.substring(numChars), lines);
			}
		}
		else {
			lines.add(text);
		}
	}
	
	public void update(GL10 gl) {
		if(_invalidated){
			// Clears to fully transparent with SRC, replacing rather than blending, so old text
			// does not show through.
			_canvas.drawColor(0, PorterDuff.Mode.SRC);
			
			if(_image != null)
				_canvas.drawBitmap(_image, blank, null);
			
			if (_showTitle) {
				// The title is drawn 2 larger, then the size is restored for the body.
				_paint.setTextSize(_paint.getTextSize() + 2);
				_canvas.drawText(_titleText, _titleX, _titleY, _paint);
				_paint.setTextSize(_paint.getTextSize() - 2);
			}
			
			x = 0;
			for (String s : _bodyText) {
				
				// Line i sits at _bodyY + i*_spacing. For example, with bodyY 40 and spacing 18,
				// lines fall at 40, 58 and 76.
				_canvas.drawText(s, _bodyX, _bodyY + (x*_spacing), _paint);
				x++;
			}
			
			// Binds the atlas texture and overwrites only this overlay's subregion at its atlas
			// position.
			gl.glBindTexture(GL10.GL_TEXTURE_2D, atlas.getTextureIndex());
			GLUtils.texSubImage2D(GL10.GL_TEXTURE_2D, 0, texture.getAtlasX(), texture.getAtlasY(), _text);
			_invalidated=false;
			
			// Records the atlas in Rokon's TextureManager as the current texture, matching the
			// bind above.
			TextureManager.setCurrentTexture(atlas.getTextureIndex());
		}
	}

}
