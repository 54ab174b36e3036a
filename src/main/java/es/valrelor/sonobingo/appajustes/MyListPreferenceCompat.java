/*
 * On versions below KITKAT, setValue also calls notifyChanged whenever the value really changes,
 * so displays bound to the preference are refreshed. On KITKAT and above it just delegates.
 */
package es.valrelor.sonobingo.appajustes;

import android.content.Context;
import android.os.Build;
import android.preference.ListPreference;
import android.text.TextUtils;
import android.util.AttributeSet;

public class MyListPreferenceCompat extends ListPreference {
	public MyListPreferenceCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyListPreferenceCompat(Context context) {
		super(context);
	}

	@Override
	public void setValue(String value) {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			super.setValue(value);
		}
		else {
			String oldValue = getValue();
			super.setValue(value);
			// TextUtils.equals treats two nulls as equal, so going from null to null does not
			// notify.
			if (!TextUtils.equals(value, oldValue)) {
				notifyChanged();
			}
		}
	}

}
