package com.fennorio.adoddle.widgets;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fennorio.adoddle.R;

/**
 * Extends TextView to support show/hide of large text.
 */
public class ExpandableTextView extends TextView {
	
	/** Default value for trimLength */
	private static final int DEFAULT_TRIM_LENGTH = 200;
	
	/** Characters to be appended to trimmed text */
	private static String ELLIPSIS = "..Read more";
	
	/** Original text. */
	private CharSequence originalText;
	
	/** Trimmed text including ellipsis. */
	private CharSequence trimmedText;
	
	/** Type of original text */
	private BufferType bufferType;
	
	/** Enable trim. When enabled, it will show trimmed text with ellipsis. */
	private boolean trim = true;
	
	/** Trim longer text to this length */
	private int trimLength;
	
	/** Characters appended to this view's trimmed text when set from its attributes */
	private String ellipsis;

		
	public ExpandableTextView(final Context context) {
		this(context, null);
	}
	
	public ExpandableTextView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		
		final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
		trimLength = a.getInt(R.styleable.ExpandableTextView_trimLength, DEFAULT_TRIM_LENGTH);

		final String ellipsisStrFromAttrs = a.getString(R.styleable.ExpandableTextView_ellipsis);
		if (ellipsisStrFromAttrs != null && ellipsisStrFromAttrs.length() > 0) {
			// Applies to this view only; other instances keep the default ELLIPSIS.
			ellipsis = ellipsisStrFromAttrs;
		}
		
		a.recycle();
		
		trimmedText = getTrimmedText(originalText);
		setText();
		
		/** Toggle trim on click */
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each click switches between the trimmed and the full text. Focus is requested
				// only when the view expands.
				trim = !trim;
				setText();
				if (!trim) {
					requestFocusFromTouch();
				}
	            
			}
		});

		setOnLongClickListener(new OnLongClickListener() {
			public boolean onLongClick(View v) {
				ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(getOriginalText());
				Toast.makeText(context, context.getResources().getString(R.string.copied_to_clipboard),Toast.LENGTH_SHORT).show();
				// Returns false so the long click is not reported as consumed.
				return false;
			}
		});

	}

	/**
	 * Set text of this TextView. If trim is enabled, it shows the trimmed text.
	 */
	private void setText() {
		super.setText(getDisplayableText(), bufferType);
	}
	
	/**
	 * Get text for display
	 */
	private CharSequence getDisplayableText() {
		// trimmedText equals originalText when the text is short enough, so both branches match
		// then.
		return trim ? trimmedText : originalText;
	}

	/**
	 * Set text and take note of its original text. The original text will be used for show/hide.
	 */
	@Override
	public void setText(final CharSequence text, final BufferType type) {
		// Must be assigned before getTrimmedText, which reads this field rather than its
		// parameter.
		originalText = text;
		trimmedText = getTrimmedText(text);
		bufferType = type;
		setText();	
	}

	/**
	 * Get trimmed text. Trimmed text is limited to trimLength number of characters.
	 * 
	 * @param text Text to trim
	 * @return trimmed text
	 */
	private CharSequence getTrimmedText(CharSequence text) {
		// Keeps trimLength characters. Example: with 200 and a 250-character text, the first
		// 200 characters are kept plus the ellipsis. Text of exactly 200 characters is left whole.
		if (originalText != null && originalText.length() > trimLength) {
			final String suffix = ellipsis != null ? ellipsis : ELLIPSIS;
			ForegroundColorSpan foreground = new ForegroundColorSpan(this.getResources().getColor(R.color.colorPrimary));
			SpannableStringBuilder builder = new SpannableStringBuilder(originalText,0, trimLength).append(suffix);
			// Colour and bold cover only the appended ellipsis, located by its length from the
			// end.
			builder.setSpan(foreground,builder.length() - suffix.length(), builder.length(), 0);
			builder.setSpan(new StyleSpan(Typeface.BOLD), builder.length() - suffix.length(), builder.length(), 0);
			return builder;
		} else {
			return originalText;
		}
	}

	/**
	 * Get original text.
	 * 
	 * @return Original text.
	 */
	public CharSequence getOriginalText() {
		return originalText;
	}
	
}
