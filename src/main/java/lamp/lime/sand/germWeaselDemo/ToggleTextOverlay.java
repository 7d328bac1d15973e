/*
 * A text overlay with two backgrounds that swaps which one sits under the text when selected. Each
 * switch invalidates the overlay so the next update redraws it. id is a free-form tag set by the
 * caller.
 */
package lamp.lime.sand.germWeaselDemo;

import android.graphics.Bitmap;

import com.telrora.Rokon.TextureAtlas;

public class ToggleTextOverlay extends TextOverlay {
	
	public boolean isSelected = false;
	private Bitmap _normalImage, _selectedImage;
	public String id = "";
	
	public ToggleTextOverlay (Bitmap normal, Bitmap selected, TextureAtlas parentAtlas, int atlasX, int atlasY) {
		this(normal, selected, parentAtlas, atlasX, atlasY, "");
	}
	
	public ToggleTextOverlay (Bitmap normal, Bitmap selected, TextureAtlas parentAtlas, int atlasX, int atlasY, String id) {
		// The atlas region starts out holding the normal image.
		super(normal, parentAtlas, atlasX, atlasY);
		_normalImage = normal;
		_selectedImage = selected;
		this.id = id;
	}
	
	public void setSelected(boolean selected) {
		if (selected)
			_image = _selectedImage;
		else
			_image = _normalImage;
		
		this.isSelected = selected;
		this._invalidated = true;
	}
	
	public void toggle() {
		setSelected(!isSelected);
	}
	
	public void setInfo (String title, String body, boolean showTitle, String id) {
		this.id = id;
		// Clears the selection before setting text, so a reused overlay shows as unselected.
		this.setSelected(false);
		this.setTexts(title, body, showTitle);
	}
}
