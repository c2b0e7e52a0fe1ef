/*
 * Holds the text, sub-lines and picture URL of one list row and binds them to the cell_tcobject
 * layout. The adapter takes a list of plain Objects but casts each item to TCListObject, so every
 * element must be one. Pictures load in the background through the adapter's FastImageLoader.
 */
package com.melvovio.app.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvovio.app.utils.images.FastImageLoader;
import com.melvovio.docusign5276.R;

import java.util.List;
import java.util.Locale;

/**
 * A list row: a text with up to two lines below it and an optional picture.
 */
public class TCListObject {
	/**
	 * sub1 and sub2 may be null or empty, which hides that line; imageurl counts as absent when
	 * null, empty or the text "null".
	 */
	private String id, text, sub1, sub2, imageurl;

	public TCListObject(String id, String text, String sub1, String sub2, String imageurl) {
		this.id = id;
		this.text = text;
		this.sub1 = sub1;
		this.sub2 = sub2;
		this.imageurl = imageurl;
	}

	public String getId() {
		return id;
	}

	public String getText() {
		return text;
	}

	/**
	 * Shows TCListObjects in cell_tcobject. Type 1 shows the picture, or the initial when there is
	 * none; other types show neither.
	 */
	public static class TCListObjectAdapter extends ArrayAdapter<Object> {
		private int type;
		private FastImageLoader fil;

		public TCListObjectAdapter(Context context, List<Object> objects) {
			this(context, objects, 0);
		}

		public TCListObjectAdapter(Context context, List<Object> objects, int type) {
			super(context, 0, objects);
			this.type = type;
			fil = new FastImageLoader(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TCListObject tlo = (TCListObject) getItem(position);
			// A new row is inflated on every call and convertView is not reused.
			View v = LayoutInflater.from(getContext()).inflate(R.layout.cell_tcobject, parent, false);
			TextView initial = (TextView) v.findViewById(R.id.initial);
			ImageView icon = (ImageView) v.findViewById(R.id.icon);
			((TextView) v.findViewById(R.id.text)).setText(tlo.text);
			setSub((TextView) v.findViewById(R.id.sub1), tlo.sub1);
			setSub((TextView) v.findViewById(R.id.sub2), tlo.sub2);
			// Example: imageurl "null" gives hasImage false, so with type 1 the initial shows and
			// the icon is hidden.
			boolean hasImage = tlo.imageurl != null && tlo.imageurl.length() > 0 && !tlo.imageurl.equals("null");
			icon.setVisibility(type == 1 && hasImage ? View.VISIBLE : View.GONE);
			initial.setVisibility(type == 1 && !hasImage ? View.VISIBLE : View.GONE);
			// The icon's layout height and width are the target size, so the loader downsamples
			// toward them and sets the bitmap later on the UI thread; otherwise the initial of the
			// upper-cased text is set, even when hidden, so text must not be null.
			if (type == 1 && hasImage)
				fil.DisplayImage(tlo.imageurl, icon, icon.getLayoutParams().height, icon.getLayoutParams().width);
			else
				initial.setText(Converter.getInitial(tlo.text.toUpperCase(Locale.getDefault())));
			// Runs after all texts are set and walks the whole inflated row.
			UI.setFont((ViewGroup) v);
			return v;
		}

		private void setSub(TextView tv, String text) {
			tv.setText(text);
			tv.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
		}
	}
}
