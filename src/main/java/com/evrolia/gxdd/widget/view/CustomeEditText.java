/*
 * An EditText that reads android:maxLength from its XML attributes and installs a length filter
 * that never splits a surrogate pair. It also hides the soft keyboard when the IME reports a
 * search, go or send action. Both constructors do the same setup. The keyboard listener needs the
 * Context to be an Activity, because it takes the window token from that activity's decor view.
 */
package com.evrolia.gxdd.widget.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class CustomeEditText extends EditText {
    public CustomeEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
//*****************************设置最大字符数-start*****************************

        applyMaxLength(attrs,context);
//*****************************设置最大字符数-end*****************************
        setOnEditorActionListener(new TextView.OnEditorActionListener() {

            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // 3, 2 and 4 are EditorInfo's IME_ACTION_SEARCH, IME_ACTION_GO and
                // IME_ACTION_SEND. Other actions, such as done or next, leave the keyboard open.
                if (actionId == 3 || actionId == 2 || actionId == 4) {
                    /* 隐藏软键盘 */
                    InputMethodManager imm = (InputMethodManager) context
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(((Activity) context).getWindow().getDecorView()
                                    .getWindowToken(),
                            0
                    );

                }

                // Returning false lets the default editor action handling run as well.
                return false;
            }
        });
    }
    public CustomeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyMaxLength(attrs,context);
        setOnEditorActionListener(new TextView.OnEditorActionListener() {

            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == 3 || actionId == 2 || actionId == 4) {
                    /* 隐藏软键盘 */
                    InputMethodManager imm = (InputMethodManager) context
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(((Activity) context).getWindow().getDecorView()
                                    .getWindowToken(),
                            0
                    );

                }

                return false;
            }
        });
    }
    private void applyMaxLength(AttributeSet attrs, Context context) {

        // The attribute is read straight from the android namespace, and -1 means it was absent,
        // in which case no filter is set. setFilters replaces any filters already on the view.
        int maxLength = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "maxLength", -1);

        if (maxLength > -1) {
            setFilters(new InputFilter[]{new MaxLengthFilter(maxLength,context)});
        }
    }
    /**
     * Limits the number of characters the user can enter without splitting
     * a surrogate pair.
     */
    class MaxLengthFilter implements InputFilter {

        private final int maxLength;

        public MaxLengthFilter(int maxLength, Context context) {
            this.maxLength = maxLength;
        }

        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // keep is how many characters still fit: the limit minus the text that survives once
            // the replaced range dest[dstart, dend) is removed. Example: maxLength 10, dest length
            // 8, replacing 2 chars gives keep = 10 - 6 = 4. An insert of 3 then passes unchanged,
            // and an insert of 6 is cut to its first 4.
            int keep = maxLength - (dest.length() - (dend - dstart));
            if (keep <= 0) {
                return "";
            } else if (keep >= end - start) {
                return null; // keep original
            } else {
                keep += start;
                // If the cut would end on a high surrogate, that char is dropped too, so no half
                // character is inserted. If nothing is left after that, nothing is inserted.
                if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                    --keep;
                    if (keep == start) {
                        return "";
                    }
                }
                return source.subSequence(start, keep);
            }
        }
    }
}
