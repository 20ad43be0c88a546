/*
 * Masks password text by showing the field a view of the source in which every character reads as
 * a bullet. Because the length matches the source, cursor and selection positions stay aligned
 * with the real text.
 */
package com.ralritia.tcyh.widgets.verification;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

public class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod {
    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        return new PasswordCharSequence(source);
    }

    private class PasswordCharSequence implements CharSequence {
        private final CharSequence mSource;
        public PasswordCharSequence(CharSequence source) {
            mSource = source;
        }
        public int length() {
            return mSource.length();
        }
        public CharSequence subSequence(int start, int end) {
            // Wrapping the slice keeps substrings masked too.
            return new PasswordCharSequence(mSource.subSequence(start, end));
        }
        public char charAt(int index) {
            // The index is neither checked nor used, so any position reads as a bullet.
            return '•';
        }
    }
}
