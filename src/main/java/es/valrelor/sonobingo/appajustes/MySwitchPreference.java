/*
 * Switch preference whose row lets text wrap. After the normal binding, adjustViews walks the view
 * tree recursively and turns off single-line mode and ellipsizing on every TextView it reaches.
 */
package es.valrelor.sonobingo.appajustes;

import android.content.Context;
import android.preference.SwitchPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class MySwitchPreference extends SwitchPreference {
	public MySwitchPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		adjustViews(view);
	}
	
	private void adjustViews(View view) {
		// Groups are recursed into first. Because Switch extends TextView through CompoundButton
		// and Button, the switch widget itself also gets the multi-line setting.
		if (view instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) view;
			
			for (int i=0; i<viewGroup.getChildCount(); i++) {
				adjustViews(viewGroup.getChildAt(i));
			}
		}
		else if (view instanceof TextView) {
			TextView textView = (TextView) view;
			textView.setSingleLine(false);
			textView.setEllipsize(null);
		}
	}
}
