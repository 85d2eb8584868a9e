/*
 * A TextView that draws its text with a font file from the app's assets instead of a system face.
 * The attribute-taking constructors read a style string from the CustomTextView styleable and pass
 * it to init(String), which loads the bold face only for "bold" in any letter case and the regular
 * face otherwise.
 */
package br.field7.pnuma.custom.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import br.field7.pnuma.R;

public class CustomTextView extends TextView {

	public CustomTextView(Context context) {
		super(context);
	}

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray atribs = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView, 0, 0);
		// Index 0 is the first attribute of the styleable. The array is recycled before init
		// because only the string is kept.
		String fontStyle = atribs.getString(0);
		atribs.recycle();
		init(fontStyle);
	}

	public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray atribs = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView, 0, 0);
		String fontStyle = atribs.getString(0);
		atribs.recycle();
		init(fontStyle);
	}

	public void init(String fontStyle) {
		// Fonts are not set when the view is drawn in an editor preview.
		if (isInEditMode() == false) {
			
			Typeface tf;
			
			// A null or empty style falls back to the regular face, the same as any value other
			// than "bold".
			if (fontStyle != null && fontStyle.length() > 0) {
				if(fontStyle.toLowerCase().equals("bold"))
					tf = Typeface.createFromAsset(getContext().getAssets(), "font/Dosis-Bold.ttf");
				else
					tf = Typeface.createFromAsset(getContext().getAssets(), "font/Dosis-Regular.ttf");
			}
			else
				tf = Typeface.createFromAsset(getContext().getAssets(), "font/Dosis-Regular.ttf");
			
			// The face file gives the weight, so no synthetic style is added.
			setTypeface(tf);
		}
	}

	/**
	 * None of the constructors call this overload. It ignores the style attribute, loads a
	 * different asset font and asks for BOLD on top of it.
	 */
	public void init() {
		Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "font/futura_medium.otf");
		setTypeface(tf, Typeface.BOLD);
	}
}
