/*
 * Checks the screens MainActivity switches between: the conditions of use until accepted, then the
 * game, settings, help and about. Each test starts the activity and moves with menu items, the
 * home arrow or the back key. The toolbar title and the views found tell which screen is showing.
 */
package es.valrelor.sonobingo.juego;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.preference.PreferenceFragment;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Switch;

import es.valrelor.sonobingo.R;
import es.valrelor.sonobingo.appajustes.AppAyudaFragment;
import es.valrelor.sonobingo.appajustes.AppPreferencesAjustes;

import org.junit.Test;

/** The conditions of use and the screens of the menu, from MainActivity. */
public class PantallasTest extends PruebaBase
{
    /**
     * The toolbar title names the current screen.
     */
    private String titulo()
    {
        Toolbar toolbar = vista(R.id.toolbar_actionbar);
        return toolbar.getTitle().toString();
    }

    @Test
    public void aceptarCondicionesAbreElJuegoAhoraYAlVolver()
    {
        arrancar();
        Switch acepto = vista(R.id.swCondicionesUso);
        Button continuar = vista(R.id.btContinuar);
        // Continue is enabled only while the switch is on; the clicks turn it on, off and on
        // again.
        assertFalse(continuar.isEnabled());
        acepto.performClick();
        assertTrue(continuar.isEnabled());
        acepto.performClick();
        assertFalse(continuar.isEnabled());
        acepto.performClick();

        pulsar(R.id.btContinuar);
        assertNotNull(vista(R.id.btIniciarPartida));
        assertTrue(prefs().getBoolean(texto(R.string.condicionesdeuso_key), false));
        assertTrue(menuVisible(R.id.action_settings));
        assertTrue(menuVisible(R.id.action_ayuda));

        // arrancar replaces controlador, so the first activity is ended here, as cerrar only ends
        // the last one; the second start reads the stored acceptance and opens the game directly.
        controlador.pause().stop().destroy();
        arrancar();
        assertNull(vista(R.id.swCondicionesUso));
        pulsar(R.id.btIniciarPartida);
        responder(AlertDialog.BUTTON_POSITIVE);
        pulsar(R.id.btNuevoNumero);
        assertEquals((int) leidos().get(0), numero());
    }

    @Test
    public void ajusteCambiadoLlegaALaSiguienteExtraccion()
    {
        guardar(R.string.condicionesdeuso_key, true);
        arrancar();
        menu(R.id.action_settings);
        assertEquals(texto(R.string.title_ajustes), titulo());

        PreferenceFragment ajustes = (PreferenceFragment) actividad.getFragmentManager()
                .findFragmentById(R.id.fragment_appsettings);
        for (int clave : new int[] {R.string.modoautomatico_key, R.string.tiempo_extracciones_key,
                R.string.sonido_bombo_key, R.string.numero_audible_key})
            assertNotNull(ajustes.findPreference(texto(clave)));
        // Gives the settings list 100 ms of looper time before its first row is clicked; that row
        // turns automatic mode on.
        esperar(100);
        ListView lista = ajustes.getView().findViewById(android.R.id.list);
        lista.performItemClick(lista.getChildAt(0), 0, lista.getItemIdAtPosition(0));
        assertTrue(AppPreferencesAjustes.isEnabledModoAutomatico());

        menu(android.R.id.home);
        pulsar(R.id.btIniciarPartida);
        responder(AlertDialog.BUTTON_POSITIVE);
        pulsar(R.id.btNuevoNumero);
        assertFalse(vista(R.id.btNuevoNumero).isEnabled());
        // The change reaches the next game without a restart: the button stays disabled and one
        // default period later a second number is drawn.
        esperar(Integer.parseInt(texto(R.string.tiempoextracciones_default)));
        assertEquals(2, leidos().size());
    }

    @Test
    public void ayudaYVueltaAtras()
    {
        guardar(R.string.condicionesdeuso_key, true);
        arrancar();
        menu(R.id.action_ayuda);
        assertTrue(actividad.getSupportFragmentManager().findFragmentById(R.id.container) instanceof AppAyudaFragment);
        assertEquals(texto(R.string.title_ayuda), titulo());
        assertFalse(menuVisible(R.id.action_settings));

        // Home from help returns to the game screen and its title.
        menu(android.R.id.home);
        assertNotNull(vista(R.id.btIniciarPartida));
        assertEquals(texto(R.string.app_name), titulo());
        assertFalse(shadowOf(actividad).isTaskMovedToBack());

        // Back on the game screen moves the task to the background.
        actividad.onBackPressed();
        assertTrue(shadowOf(actividad).isTaskMovedToBack());
    }

    @Test
    public void acercaDeMuestraLaVersion()
    {
        arrancar();
        // The about item works from the conditions screen too; its message fills title_version
        // with the app name and the version name.
        menu(R.id.action_acercade);
        assertEquals(actividad.getString(R.string.title_version, texto(R.string.app_name), "1.0.1"), mensaje());
    }
}
