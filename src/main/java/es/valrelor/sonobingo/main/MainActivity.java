/*
 * Hosts the app's screens: onCreate registers the activity with BingoOnce, sets up the toolbar,
 * fills the shared GestorNavegacion with four sections and loads an XML resource through
 * XMLParser. It then opens either the conditions-of-use section or the game, depending on whether
 * the conditions were accepted. The toolbar, menu and button-visibility flags are static, so
 * static methods can change them from elsewhere. The menu setters do nothing until
 * onCreateOptionsMenu has stored the menu. Preference changes are forwarded to the shared
 * AppPreferencesAjustes between onCreate and onDestroy.
 */
package es.valrelor.sonobingo.main;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import es.valrelor.sonobingo.R;
import es.valrelor.sonobingo.appajustes.AppAyudaFragment;
import es.valrelor.sonobingo.appajustes.AppCondicionesDeUsoFragment;
import es.valrelor.sonobingo.appajustes.AppPreferencesAjustes;
import es.valrelor.sonobingo.appajustes.AppPreferencesFragment;
import es.valrelor.sonobingo.juego.ListaNumerosLeidosFragment;
import es.valrelor.sonobingo.juego.PartidaFragment;
import es.valrelor.sonobingo.juego.XMLParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class MainActivity extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener
{
	FragmentManager fragmentManager;
	FragmentTransaction fragmentTransaction;
	
	/**
	 * Visibility flags for the Ajustes and Ayuda menu items; both are recomputed from the
	 * conditions-of-use acceptance each time the menu is created.
	 */
	static boolean s_bBtAjustesVisible;
	static boolean s_bBtAyudaVisible;
	
	static private String s_MiTitle;
	static private Toolbar s_toolbar;
	/**
	 * Stays null until onCreateOptionsMenu runs; while null, the visibility setters and
	 * checkVisibilityUpButton return without doing anything.
	 */
	static Menu s_menuOptions;
	
	static AppPreferencesAjustes s_appPrefAjustes;
	
	private GestorNavegacion m_GestorNavegacion;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		BingoOnce.setMainActivity(this);
		setContentView(R.layout.activity_main);
		// Runs after setContentView so that the R.id.container view, which GestorNavegacion is
		// given, already exists.
		init();
		
		//ToolBar.
		s_toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
		setSupportActionBar(s_toolbar);
		
		s_appPrefAjustes = AppPreferencesAjustes.getSharedInstance();
		
		//Preferencias.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(BingoOnce.getAppContext());
		// Paired with the unregister call in onDestroy; each change reaches
		// onSharedPreferenceChanged.
		prefs.registerOnSharedPreferenceChangeListener(this);
		
		//Mantenemos Pantalla Encendida.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// Chooses the first screen: section 0 until the conditions are accepted, otherwise section
		// 1.
		if (!AppPreferencesAjustes.isAcceptCondicionesDeUso()) //No acepto.
		{
			showCondicionesDeUso();
		}
		else
		{
			showJuego();
		}
	}
	
	private void init() 
	{
		try 
		{
			m_GestorNavegacion = GestorNavegacion.getSharedInstance();
			m_GestorNavegacion.init(getSupportFragmentManager(), R.id.container);
			
			//Agregamos las distintas Secciones.
			m_GestorNavegacion.AgregarSeccion(new AppCondicionesDeUsoFragment());//Seccion 0.
			// showCondicionesDeUso and showJuego pass indices 0 and 1 to IrASeccion, matching the
			// registration order noted on these lines, so reordering these calls changes which
			// screen they open.
			m_GestorNavegacion.AgregarSeccion(PartidaFragment.getInstance());//Seccion 1.
			m_GestorNavegacion.AgregarSeccion(new AppPreferencesFragment());//Seccion 2.
			m_GestorNavegacion.AgregarSeccion(new ListaNumerosLeidosFragment());//Seccion 3.
			
			if (!leerFicheroXML())
			{
				Dialogo.mostrar(this, R.string.app_name, R.string.msj_cartonesnoleidos);
			}
		}
		catch (Exception e)
		{
			// Any exception in init ends here, including one from the navigation setup, and shows
			// the same message as a failed XML load.
			Log.d("SonoBingo", "exception MainActivity init");
			Dialogo.mostrar(this, R.string.app_name, R.string.msj_cartonesnoleidos);
		}
	}
	
	/**
	 * Returns true once the resource loads; a parse or IO failure throws instead and is caught in
	 * init, which then shows msj_cartonesnoleidos.
	 */
	private boolean leerFicheroXML() throws IOException, XmlPullParserException
	{
		XMLParser xmlParser = new XMLParser(BingoOnce.getAppContext());
		xmlParser.loadXMLResourceParser();
		
		return true;
	}
	
	@Override
	protected void onDestroy()
	{
		PreferenceManager.getDefaultSharedPreferences(BingoOnce.getAppContext()).unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		s_menuOptions = menu;
		getMenuInflater().inflate(R.menu.menu_main, menu);
		checkVisibilityButtons();
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem)
	{
		switch (menuItem.getItemId())
		{
			case R.id.action_ayuda:
				showAyuda();
				break;
			case R.id.action_settings:
				showAjustes();
				break;
			case R.id.action_acercade:
				showAcercaDe();
				break;
			
			case android.R.id.home:
				onBackPressed();//Navegamos hacia atras.
				break;
		}
		return false;
	}
	
	@Override
	public void onBackPressed() 
	{
		// When IrAtras returns false, the task is moved to the background instead of the activity
		// finishing.
		boolean bOk = m_GestorNavegacion.IrAtras();
		if (!bOk)
		{
			moveTaskToBack(true);
		}
		
		// After every back step, whatever the destination, the up arrow is hidden and the title is
		// reset to the app name.
		checkVisibilityUpButton(false);
		setTitle();
	}
	
	public static void setActionBarTitle(String s_Title)
	{
		// Calls made before onCreate sets the toolbar, or made with a null title, are ignored and
		// leave s_MiTitle unchanged.
		if (s_toolbar != null)
		{
			if (s_Title != null)
			{
				s_toolbar.setTitle(s_Title);
				s_MiTitle = s_Title;
			}
		}
	}
	
	private void showCondicionesDeUso()
	{
		m_GestorNavegacion.IrASeccion(0);
	}
	
	private void showJuego()
	{
		m_GestorNavegacion.IrASeccion(1);
	}
	
	private void showAjustes()
	{
		// Opens a new AppPreferencesFragment through IrAFragmento, not the instance registered as
		// section 2 in init.
		m_GestorNavegacion.IrAFragmento(new AppPreferencesFragment());
	}
	
	private void showAyuda()
	{
		m_GestorNavegacion.IrAFragmento(new AppAyudaFragment());
	}
	
	private void showAcercaDe()
	{
		String sVersion;
		try
		{
			sVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		}
		catch(Exception e)
		{
			// On failure, the version_desconocida text takes the place of versionName in the
			// title_version format, alongside the app name.
			sVersion = getString(R.string.version_desconocida);
			Log.d("SonoBingo", "Error version");
		}
		
		Dialogo.mostrar(this, R.string.title_acercade, getString(R.string.title_version, getString(R.string.app_name), sVersion));
	}
	
	public void setTitle()
	{
		// Resets to the app name, not to the last title stored in s_MiTitle.
		s_toolbar.setTitle(R.string.app_name);
	}
	
	public void checkVisibilityUpButton(boolean bVisible)
	{
		if (s_menuOptions != null)
		{
			ActionBar actionBar = getSupportActionBar();
			actionBar.setDisplayHomeAsUpEnabled(bVisible);
		}
	}
	
	private static void checkVisibilityButtons()
	{
		// Recomputing overwrites any value set earlier through the setters. For example, with the
		// conditions not accepted, both Ajustes and Ayuda are hidden each time the menu is
		// created.
		checkAcceptCondicionesDeUso();
		setVisibleAjustesButton(s_bBtAjustesVisible);
		setVisibleAyudaButton(s_bBtAyudaVisible);
	}
	
	private static void checkAcceptCondicionesDeUso()
	{
		if (!AppPreferencesAjustes.isAcceptCondicionesDeUso())
		{
			s_bBtAjustesVisible = false;
			s_bBtAyudaVisible = false;
		}
		else
		{
			s_bBtAjustesVisible = true;
			s_bBtAyudaVisible = true;
		}
	}
	
	public static void setVisibleAjustesButton(boolean bVisible)
	{
		if (s_menuOptions == null)
		{
			return;
		}
		MenuItem menuAjustes = s_menuOptions.findItem(R.id.action_settings);
		if (menuAjustes == null)
		{
			return;
		}
		
		// The flag changes only once the item is found, so a call made before the menu exists
		// leaves it as it was.
		s_bBtAjustesVisible = bVisible;
		menuAjustes.setVisible(bVisible);
		System.out.println("setVisibleAjustesButton: " + s_bBtAjustesVisible);
	}
	
	public static void setVisibleAyudaButton(boolean bVisible)
	{
		if (s_menuOptions == null)
		{
			return;
		}
		MenuItem menuAyuda = s_menuOptions.findItem(R.id.action_ayuda);
		if (menuAyuda == null)
		{
			return;
		}
		
		s_bBtAyudaVisible = bVisible;
		menuAyuda.setVisible(bVisible);
		System.out.println("setVisibleAyudaButton: " + s_bBtAyudaVisible);
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key)
	{
		// Delegates to the shared instance fetched in onCreate, which must have run before any
		// change arrives.
		s_appPrefAjustes.onSharedPrefsChanged(prefs, key);
	}
}
