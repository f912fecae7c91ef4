// Stand-in for the ROM's text-and-arrow preference row: a plain framework Preference.
package android.preference;

import android.content.Context;
import android.util.AttributeSet;

public class TextArrowPreference extends Preference {
    public TextArrowPreference(Context context) {
        super(context);
    }

    public TextArrowPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextArrowPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TextArrowPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
