/*
 * Runs the bingo game screen: buttons start a game, draw the next number, check a card for line or
 * bingo, and list the numbers drawn so far. The drawing itself is done by a shared static Partida,
 * which reports back through the ClientePartida callbacks NumAleatorio, PartidaFin, IsLine and
 * IsBingo. The fragment object, the Partida, the inflated view and the enabled state of the
 * buttons are all held in static fields, so they outlive a single view. The static button setters
 * depend on mView, so mView must be assigned before init runs. Text changes on the number view
 * push accessibility events so that screen readers announce each new number.
 */
package es.valrelor.sonobingo.juego;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.TextView;

import es.valrelor.sonobingo.R;
import es.valrelor.sonobingo.appajustes.AppPreferencesAjustes;
import es.valrelor.sonobingo.main.Dialogo;
import es.valrelor.sonobingo.main.DialogoProgreso;
import es.valrelor.sonobingo.main.EditTextDialogFragment;
import es.valrelor.sonobingo.main.FragmentoApilable;
import es.valrelor.sonobingo.main.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PartidaFragment extends FragmentoApilable implements ClientePartida, EditTextDialogFragment.EditTextDialogListener, TextWatcher {
	private TextView mTvNumero;
	private Button mBuIniciarPartida;
	private Button mBuNuevoNumero;
	private Button mBuComprobarBingo;
	private Button mBuComprobarLinea;
	private Button mBuNumerosAnteriores;

	/**
	 * The static button setters find their buttons through this view, so it must be set before any
	 * of them run; onCreateView assigns it just before calling init.
	 */
	private static View mView;

	static PartidaFragment s_fragmentInstance;
	static Partida s_Partida;

	/**
	 * These flags hold the last enabled state of each button, so checkVisibilityJuegoButtons can
	 * reapply it to a newly inflated layout; a flag changes only when its button is found in
	 * mView.
	 */
	static boolean s_bBtNuevoNumeroEnabled;
	static boolean s_bBtComprobarBingoEnabled;
	static boolean s_bBtComprobarLineaEnabled;
	static boolean s_bBtNumerosAnterioresEnabled = true;

	private enum TipoComprobacion {
		 COMPROBAR_BINGO,
		 COMPROBAR_LINEA
	}

	/**
	 * Copy of the Partida's read numbers, refreshed when a check dialog opens or the list is
	 * shown; comprobarCarton checks its size, not the live count.
	 */
	private List<Integer> numerosLeidos;

	/**
	 * Set by comenzarPartida and cleared by PartidaFin; it decides whether the start button asks
	 * for confirmation and whether pausing, losing focus or a menu item re-enable the new-number
	 * button.
	 */
	boolean m_bIniciaPartida;
	/**
	 * Zero means no number has been drawn in this game yet; comenzarPartida resets it and onResume
	 * only restores the text when it is above zero.
	 */
	private int ultimoNumeroLeido;
	/**
	 * Minimum count of drawn numbers before a card check is passed on to the Partida.
	 */
	private final int NUMS_POR_FILAS = 5;

	View.AccessibilityDelegate m_accDelegate;


	/**
	 * Created lazily on the first call and then returned every time.
	 */
	public static PartidaFragment getInstance() {
		if ( s_fragmentInstance == null ) {
			s_fragmentInstance = new PartidaFragment();
		}
		return s_fragmentInstance;
	}

	public PartidaFragment(){
		numerosLeidos = new ArrayList<>();

		System.out.println("**Constructor**");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View layout = inflater.inflate(R.layout.fragment_juego, container, false);

		// Must come before init, because init calls checkVisibilityJuegoButtons, whose setters
		// read mView.
		mView = layout;
		init(layout);

		// Watches accessibility focus events from the layout's children. On API 21 and above, once
		// the number view has lost accessibility focus, the caller stops and, with a game under
		// way, the new-number button is enabled again so numbers can be drawn by hand.
		m_accDelegate = new View.AccessibilityDelegate() {
			@Override
			public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
				if ((event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) ||
						(event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED)) {
					// isAccessibilityFocused exists only from API 21, so older versions ignore
					// these events.
					if (Build.VERSION.SDK_INT >= 21) {
						boolean bFocused = mTvNumero.isAccessibilityFocused();
						System.out.println("isAccessibilityFocused: " + bFocused);
						if (!bFocused) {
							s_Partida.stopCaller();
							if (PartidaFragment.this.isIniciaPartida()) {
								setEnabledNuevoNumeroButton(true);
							}
						}
					}
				}

				return super.onRequestSendAccessibilityEvent(host, child, event);
			}
		};
	    //fin: onRequestSendAccessibilityEvent
		setRetainInstance(true);

		layout.setAccessibilityDelegate(m_accDelegate);
		return layout;
	}
	
	private static void checkVisibilityJuegoButtons() {
		setEnabledNuevoNumeroButton(s_bBtNuevoNumeroEnabled);
		setEnabledComprobarBingoButton(s_bBtComprobarBingoEnabled);
		setEnabledComprobarLineaButton(s_bBtComprobarLineaEnabled);
		setEnabledNumerosAnterioresButton(s_bBtNumerosAnterioresEnabled);
	}
	
	/**
	 * Gives all four game buttons the same state and stores it in the static flags;
	 * comenzarPartida uses it to enable them together.
	 */
	private void habilitaBotonesJuego(boolean bEnabled) {
		setEnabledNuevoNumeroButton(bEnabled);
		setEnabledComprobarBingoButton(bEnabled);
		setEnabledComprobarLineaButton(bEnabled);
		setEnabledNumerosAnterioresButton(bEnabled);
	}

	private static void setEnabledNuevoNumeroButton(boolean bEnabled) {
		System.out.println("setEnabledNuevoNumButt: " + bEnabled);
		// If the layout has no such button, the method returns and leaves both the flag and the
		// button unchanged.
		Button nuevoNumeroButton = (Button)mView.findViewById(R.id.btNuevoNumero);
		if ( nuevoNumeroButton == null )
			return;
		s_bBtNuevoNumeroEnabled = bEnabled;
		nuevoNumeroButton.setEnabled(bEnabled);
	}

	private static void setEnabledComprobarBingoButton(boolean bEnabled) {
		Button comprobarBingoButton = (Button)mView.findViewById(R.id.btComprobarBingo);
		if ( comprobarBingoButton == null )
			return;
		s_bBtComprobarBingoEnabled = bEnabled;
		comprobarBingoButton.setEnabled(bEnabled);
	}

	private static void setEnabledComprobarLineaButton(boolean bEnabled) {
		Button comprobarLineaButton = (Button)mView.findViewById(R.id.btComprobarLinea);
		if ( comprobarLineaButton == null )
			return;
		s_bBtComprobarLineaEnabled = bEnabled;
		comprobarLineaButton.setEnabled(bEnabled);
	}

	private static void setEnabledNumerosAnterioresButton(boolean bEnabled) {
		Button numerosAnterioresButton = (Button)mView.findViewById(R.id.btNumerosAnteriores);
		if ( numerosAnterioresButton == null )
			return;
		s_bBtNumerosAnterioresEnabled = bEnabled;
		numerosAnterioresButton.setEnabled(bEnabled);
	}

	@Override
	public void onPause() {
		System.out.println("**onPause**");

		 if ( isIniciaPartida() ) {
			 /* Si se ha pausado el hilo, y no había finalizado la partida,
			  * habilitar el botón setEnabledNuevoNumero
			  */
			 setEnabledNuevoNumeroButton(true);
		 }

		// The caller is paused after the button update, so drawing can resume by hand on return.
		s_Partida.pauseCaller();
		
		super.onPause();
	}

	@Override
	public void onResume() {
		// Puts the last drawn number back into the rebuilt view after a pause or recreation.
		if ((mView != null) && (ultimoNumeroLeido > 0))
		{
			System.out.println("**onResume**");
			mTvNumero.setText(String.valueOf(ultimoNumeroLeido));
		}

		MainActivity.setVisibleAjustesButton(true);
		MainActivity.setVisibleAyudaButton(true);

		super.onResume();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		System.out.println("**onDetach**");
		// Drawing stops once the fragment leaves its activity.
		s_Partida.stopCaller();
	}

	@Override
	protected String getTitle() {
		return getActivity().getString(R.string.app_name);
	}

	public void init(View layout){
		// The Partida is built only once and kept static, so later views reuse it and it keeps
		// reporting through this instance as ClientePartida.
		if ( s_Partida == null ) {
			System.out.println("**Nueva partida**");
			s_Partida = new Partida(this);
		}

		mTvNumero = (TextView) layout.findViewById(R.id.tvNumero);
		mBuIniciarPartida = (Button) layout.findViewById(R.id.btIniciarPartida);
		mBuNuevoNumero = (Button) layout.findViewById(R.id.btNuevoNumero);
		mBuComprobarBingo = (Button) layout.findViewById(R.id.btComprobarBingo);
		mBuComprobarLinea = (Button) layout.findViewById(R.id.btComprobarLinea);
		mBuNumerosAnteriores = (Button) layout.findViewById(R.id.btNumerosAnteriores);

		// Every change to the number text reaches onTextChanged, which sends the accessibility
		// events.
		mTvNumero.addTextChangedListener(this);

		checkVisibilityJuegoButtons();

		mBuIniciarPartida.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// With a game under way, the caller is stopped first and a confirmation dialog
				// decides what follows; with no game, a new one starts at once.
				if ( isIniciaPartida() ){
					s_Partida.stopCaller();
					iniciarPartida();
				}
				else {
					comenzarPartida();
				}
			}
		});

		mBuNuevoNumero.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				System.out.println("Sacar bola, nuevo número");
				sacarBola();
			}
		});

		mBuComprobarBingo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				comprobarBingo();
			}
		});

		mBuComprobarLinea.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				comprobarLinea();
			}
		});

		mBuNumerosAnteriores.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showNumerosLeidos();
			}
		});
	}
	
	private void iniciarPartida() {
		Dialogo.ClienteDialogo cliente = new Dialogo.ClienteDialogo() {
			@Override
			public void dialogoRespuesta(Dialogo.TipoRespuesta respuesta) {
				// Yes restarts the game; No re-enables the new-number button because the caller
				// was stopped; other answers change nothing.
				if ( respuesta == Dialogo.TipoRespuesta.TR_Si) {
					Log.d("SonoBingo", "DLG Comenzar");
					comenzarPartida();
				} else if ( respuesta == Dialogo.TipoRespuesta.TR_No ){
					setEnabledNuevoNumeroButton(true);
				}
			}
		};
		Dialogo.mostrarSiNo(getActivity(), R.string.app_name, R.string.msj_comenzarpartida, cliente);
	}

	private void comenzarPartida() {
		ultimoNumeroLeido = 0;
		mTvNumero.setText(" ");
		mTvNumero.setContentDescription("");
		habilitaBotonesJuego(true);
		// Also tells the Partida a new game began, through setIniciaPartida.
		setIniciaPartida(true);

		DialogoProgreso.mostrar(getActivity(), R.string.app_name, R.string.msj_iniciadapartida);
	}
	
	private void sacarBola() {
		// Drawing is left to the Partida; each drawn number comes back through NumAleatorio.
		s_Partida.start();
	}

	private void comprobarBingo() {
		// Takes the snapshot that comprobarCarton will check; the caller is stopped only when at
		// least one number was read, and in automatic mode the new-number button is enabled again.
		numerosLeidos = s_Partida.getNumsLeidos();
		int sizeNumerosLeidos = numerosLeidos.size();

		if ( sizeNumerosLeidos > 0 ) {
			s_Partida.stopCaller();
			System.out.println("Hilo Off **comprobarBingo**");
		}

		if ( AppPreferencesAjustes.isEnabledModoAutomatico() )
			setEnabledNuevoNumeroButton(true);

		EditTextDialogFragment editTextFragment = new EditTextDialogFragment();
		editTextFragment.setListener(this);
		editTextFragment.setInfo(
				getString(R.string.title_comprobarbingo),
				getString(R.string.title_introduzcanumcarton),
				getString(R.string.title_comprobar),
				true);

		// The tag is the enum name COMPROBAR_BINGO, which comes back as strTag in
		// onDialogPositiveClick and is passed to compruebaCarton to choose the check.
		editTextFragment.show(getActivity().getFragmentManager(), String.valueOf(TipoComprobacion.COMPROBAR_BINGO));
	}

	private void comprobarLinea() {
		numerosLeidos = s_Partida.getNumsLeidos();
		int numLeidos = numerosLeidos.size();

		if ( numLeidos > 0 ) {
			s_Partida.stopCaller();
			System.out.println("Hilo Off **comprobarLinea**");
		}

		if ( AppPreferencesAjustes.isEnabledModoAutomatico() )
			setEnabledNuevoNumeroButton(true);

		EditTextDialogFragment editTextFragment = new EditTextDialogFragment();
		editTextFragment.setListener(this);
		editTextFragment.setInfo(
				getString(R.string.title_bt_comprobarlinea),
				getString(R.string.title_introduzcanumcarton),
				getString(R.string.title_comprobar),
				true);

		// Same flow as the bingo check, with the tag COMPROBAR_LINEA.
		editTextFragment.show(getActivity().getFragmentManager(), String.valueOf(TipoComprobacion.COMPROBAR_LINEA));
	}

	private void showNumerosLeidos() {
		numerosLeidos = s_Partida.getNumsLeidos();
		if ( numerosLeidos != null ) {
			// The list is reversed in place and cast to ArrayList, so getNumsLeidos must return an
			// ArrayList; the list fragment gets the last number, 1 and the count.
			Collections.reverse(numerosLeidos);
			sGestorNavegacion.IrAFragmento(ListaNumerosLeidosFragment.newInstance((ArrayList<Integer>)numerosLeidos,
					ultimoNumeroLeido,
					1,
					numerosLeidos.size()));
		}
	}

	@Override
	public void PartidaFin(List<Integer> numerosLeidos) {
		// The game is over, so pausing or a menu item no longer enables the new-number button.
		m_bIniciaPartida = false;
		setEnabledNuevoNumeroButton(false);
		Dialogo.mostrar(getActivity(), R.string.app_name, R.string.msj_finpartida);
	}

	@Override
	public void NumAleatorio(int nNumAleatorio, String strAudibleNum) {
		// Zero or negative numbers are ignored; in automatic mode the new-number button stays
		// disabled while numbers arrive.
		if (nNumAleatorio > 0) {
			if ( AppPreferencesAjustes.isEnabledModoAutomatico() ) {
				setEnabledNuevoNumeroButton(false);
			}

			mTvNumero.setText(String.valueOf(nNumAleatorio));
			mTvNumero.setContentDescription(String.valueOf(nNumAleatorio));

			ultimoNumeroLeido = nNumAleatorio;

			//Si el número obtenido es mayor que 9 se añade su forma audible
			// Above 9 the spoken form is added after the digits. For example, 23 gets the
			// description "23.. " followed by strAudibleNum.
			if ( nNumAleatorio > 9 )
			{
				mTvNumero.setContentDescription(String.valueOf(nNumAleatorio) + ".. " + strAudibleNum);
			}

			// Both utterances are queued in order: 7 is spoken only as "7", while 23 is spoken as
			// "23" and then strAudibleNum.
			if ( AppPreferencesAjustes.isEnabledNumeroAudible() ) {
				System.out.println("**Síntesis**");
				SpeechTTS.getSharedInstance().speak(String.valueOf(nNumAleatorio));

				if ( nNumAleatorio > 9 )
					SpeechTTS.getSharedInstance().speak( strAudibleNum );
			}
		}
	}

	@Override
	public void IsLine(boolean line) {
		if ( line ) {
			Dialogo.mostrar(getActivity(), R.string.app_name, R.string.msj_haylinea);
		}
		else {
			Dialogo.mostrar(getActivity(), R.string.app_name, R.string.msj_nohaylinea);
		}
	}

	@Override
	public void IsBingo(boolean bingo) {
		if ( bingo ) {
			// On bingo, Yes starts a new game; any other answer leaves the current game as it is.
			Dialogo.ClienteDialogo cliente = new Dialogo.ClienteDialogo() {
				@Override
				public void dialogoRespuesta(Dialogo.TipoRespuesta respuesta) {
					if ( respuesta == Dialogo.TipoRespuesta.TR_Si) {
						Log.d("SonoBingo", "DLG Comenzar");
						comenzarPartida();
					}
				}
			};
			Dialogo.mostrarComenzarContinuar(getActivity(), R.string.app_name, R.string.msj_haybingo, cliente);
		}
		else {
			Dialogo.mostrar(getActivity(), R.string.app_name, R.string.msj_nohaybingo);
		}
	}

	@Override
	public void onDialogPositiveClick(String strValue, String strTag) {
		// Both values must be non-null; a negative click does nothing.
		if ( strTag != null && strValue != null) {
			System.out.println("onDialogPositiveClick strValue: " + strValue + " strTag: " + strTag);
			comprobarCarton(strValue, strTag);
		}
	}

	@Override
	public void onDialogNegativeClick(String strValue) {
	}

	private void comprobarCarton(String strCartonIdentifier, String strTag){
		System.out.println("sizeNumLeidos: " + numerosLeidos.size());
		// With 4 numbers read the check is refused with a message; with 5 or more, the typed card
		// identifier and tag go to the Partida.
		if ( numerosLeidos.size() < NUMS_POR_FILAS ) {
			Dialogo.mostrar(getActivity(), R.string.app_name, R.string.msj_noesposiblecomprobar);
		}
		else {
			s_Partida.compruebaCarton(strCartonIdentifier, strTag);
		}
	}

	private void setIniciaPartida(boolean bEnabled)
	{
		m_bIniciaPartida = bEnabled;

		// The Partida is notified whatever value is passed; the only caller passes true.
		s_Partida.setPartida();
	}

	private boolean isIniciaPartida()
	{
		return m_bIniciaPartida;
	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
		System.out.println("beforeTextChanged");
	}

	@Override
	public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
		System.out.println("onTextChanged: " + charSequence);

		if (Build.VERSION.SDK_INT >= 21) {
			System.out.println("isAccessibilityFocused(): " + mTvNumero.isAccessibilityFocused());
		}
		// Sending TYPE_VIEW_FOCUSED on each change makes accessibility services announce the new
		// number; below API 21 an accessibility-focused event is also sent.
		mTvNumero.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);

		if (Build.VERSION.SDK_INT < 21)
			mTvNumero.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
	}

	@Override
	public void afterTextChanged(Editable editable) {
		System.out.println("afterTextChanged");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		System.out.println("item seleccionado: " + item.getItemId());

		// Any menu item pauses drawing during a game and lets the player draw by hand.
		if ( isIniciaPartida() ) {
			s_Partida.stopCaller();
			setEnabledNuevoNumeroButton(true);
		}

		return super.onOptionsItemSelected(item);
	}
}
