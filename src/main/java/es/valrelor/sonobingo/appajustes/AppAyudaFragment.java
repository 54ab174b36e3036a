/*
 * Shows the help screen from its layout with no further setup; each resume passes false to both of
 * MainActivity's static visibility setters for the settings and help buttons before the base
 * resume runs.
 */
package es.valrelor.sonobingo.appajustes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import es.valrelor.sonobingo.R;
import es.valrelor.sonobingo.main.FragmentoApilable;
import es.valrelor.sonobingo.main.MainActivity;

public class AppAyudaFragment extends FragmentoApilable {
	public AppAyudaFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_ayuda, container, false);
		
		return rootView;
	}
	
	@Override
	public void onResume() {
		MainActivity.setVisibleAjustesButton(false);
		MainActivity.setVisibleAyudaButton(false);
		super.onResume();
	}
	
	/**
	 * Besides returning the help title, this asks the host activity to show the up button, so it
	 * needs a MainActivity host.
	 */
	@Override
	protected String getTitle() {
		((MainActivity) getActivity()).checkVisibilityUpButton(true);
		return getActivity().getString(R.string.title_ayuda);
	}
}
