/*
 * Blocks the start of play until the user ticks a terms-of-use switch. The continue button starts
 * disabled and then follows the switch's checked state. Pressing it stores acceptance through the
 * AppPreferencesAjustes singleton and swaps the current fragment for the PartidaFragment instance
 * using the inherited navigation manager. init must run after inflation, because it looks its
 * views up in the inflated root.
 */
package es.valrelor.sonobingo.appajustes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;

import es.valrelor.sonobingo.R;
import es.valrelor.sonobingo.juego.PartidaFragment;
import es.valrelor.sonobingo.main.FragmentoApilable;

public class AppCondicionesDeUsoFragment extends FragmentoApilable {

	private Switch m_swConditionOfUse;
	private Button m_buOkConditionsOfUse;
	
	public AppCondicionesDeUsoFragment() {
		System.out.println("**Constructor**");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_appcondicionesdeuso, container, false);
		
		init(rootView);
		
		return rootView;
	}
	
	private void init(final View rootView) {
		m_swConditionOfUse = (Switch)rootView.findViewById(R.id.swCondicionesUso);
		m_buOkConditionsOfUse = (Button)rootView.findViewById(R.id.btContinuar);
		
		// Disabling happens before the listener is attached, and attaching a listener does not
		// report the current state. So if the layout starts with the switch checked, the button
		// stays disabled until the switch is toggled.
		setEnableBuOkCondtitionsOfUse(false);
		
		m_swConditionOfUse.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					setEnableBuOkCondtitionsOfUse(true);
				}
				else {
					setEnableBuOkCondtitionsOfUse(false);
				}
			}
		});
		
		m_buOkConditionsOfUse.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {	
				// setPrefCondicionesDeUso writes only when the key is absent, so the first
				// acceptance is kept. It does not refresh the cached acceptance flag itself.
				AppPreferencesAjustes.getSharedInstance().setPrefCondicionesDeUso(true);
				
				System.out.println("ReemplazaFragmentoActual_AL: PartidaFragment");
				sGestorNavegacion.ReemplazarFragmentoActual(PartidaFragment.getInstance());
			}
		});

	}

	@Override
	protected String getTitle() {
		return(getActivity().getString(R.string.app_name));
	}
	
	/**
	 * Relies on init having already assigned the button.
	 */
	private void setEnableBuOkCondtitionsOfUse(boolean enabled) {
		m_buOkConditionsOfUse.setEnabled(enabled);
	}
}
