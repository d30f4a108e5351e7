package kr.co.torlenia.util;

import android.content.Context;
import android.widget.ImageView;

/**
 * The image view that FHView adds in viewGallery(); remove() frees its image.
 */
public class FHImageView extends ImageView {
	public FHImageView(Context context) {
		super(context);
	}

	/**
	 * Only drops the drawable; the view itself stays in its parent until removed there.
	 */
	public void remove() {
		setImageDrawable(null);
	}
}
