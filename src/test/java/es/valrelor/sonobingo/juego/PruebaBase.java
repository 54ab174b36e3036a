/*
 * Shared base of the game tests: starts MainActivity under Robolectric and gives short helpers to
 * store settings, click views and menu items, answer dialogs and move the main looper's clock.
 * nuevoProceso runs before each test and must come before arrancar. arrancar keeps the controller
 * and activity in fields that the view, menu and text helpers then use, and cerrar ends that
 * activity after the test. The static helpers need no activity, so the rule tests call them
 * directly.
 */
package es.valrelor.sonobingo.juego;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import es.valrelor.sonobingo.R;
import es.valrelor.sonobingo.appajustes.AppPreferencesAjustes;
import es.valrelor.sonobingo.main.AccessibilitySettings;
import es.valrelor.sonobingo.main.FragmentoApilable;
import es.valrelor.sonobingo.main.GestorNavegacion;
import es.valrelor.sonobingo.main.MainActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

/**
 * Each test is a new process of the app: Robolectric keeps the statics of the app's classes from
 * one test to the next, so they are cleared here. The host's parts (the media file's info, the
 * TTS engine's answer) are set as a device would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PruebaBase
{
    /**
     * Latest started activity; arrancar overwrites both fields, so only the last one is ended by
     * cerrar.
     */
    protected ActivityController<MainActivity> controlador;
    protected MainActivity actividad;

    @Before
    public void nuevoProceso() throws Exception
    {
        // Singletons are set to null so each test builds its own; a renamed field makes
        // getDeclaredField throw and every test fail in setup.
        limpiar(AppPreferencesAjustes.class, "sInstance");
        limpiar(AccessibilitySettings.class, "s_instance");
        limpiar(SpeechTTS.class, "s_instance");
        limpiar(PartidaFragment.class, "s_fragmentInstance");
        limpiar(PartidaFragment.class, "s_Partida");
        // Button flags go back to a fresh start: only the previous-numbers button starts enabled.
        PartidaFragment.s_bBtNuevoNumeroEnabled = false;
        PartidaFragment.s_bBtComprobarBingoEnabled = false;
        PartidaFragment.s_bBtComprobarLineaEnabled = false;
        PartidaFragment.s_bBtNumerosAnterioresEnabled = true;
        limpiar(GestorNavegacion.class, "sTheInstance");
        // FragmentoApilable keeps its own reference to the navigation manager, so after
        // sTheInstance is cleared it is pointed at what getSharedInstance now returns, not at the
        // previous test's manager.
        Field gestor = FragmentoApilable.class.getDeclaredField("sGestorNavegacion");
        gestor.setAccessible(true);
        gestor.set(null, GestorNavegacion.getSharedInstance());
        limpiar(MainActivity.class, "s_menuOptions");
        String paquete = RuntimeEnvironment.getApplication().getPackageName();
        // ShadowMediaPlayer plays only sources with registered info; the drum sound gets a 100 ms
        // length and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(
                DataSource.toDataSource("android.resource://" + paquete + "/" + R.raw.sonidobombo),
                new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    @After
    public void cerrar()
    {
        if (controlador != null)
            controlador.pause().stop().destroy();
    }

    /**
     * Sets a static field, private or not, to null.
     */
    private static void limpiar(Class<?> clase, String campo) throws Exception
    {
        Field f = clase.getDeclaredField(campo);
        f.setAccessible(true);
        f.set(null, null);
    }

    protected static SharedPreferences prefs()
    {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Settings stored before the app starts, as a former run of it left them. */
    protected static void guardar(int idClave, Object valor)
    {
        String clave = RuntimeEnvironment.getApplication().getString(idClave);
        SharedPreferences.Editor e = prefs().edit();
        // Booleans are stored as booleans; any other value is cast to String, as the period
        // setting is kept as text such as "3000".
        if (valor instanceof Boolean)
            e.putBoolean(clave, (Boolean) valor);
        else
            e.putString(clave, (String) valor);
        // commit writes at once, so the value is there when the activity or the settings singleton
        // next reads it.
        e.commit();
    }

    protected MainActivity arrancar()
    {
        // setup takes the activity through create, start, resume and visible; idle then runs what
        // it posted.
        controlador = Robolectric.buildActivity(MainActivity.class).setup();
        actividad = controlador.get();
        idle();
        return actividad;
    }

    /** The conditions were accepted in an earlier run; the game is started and its notice closed. */
    protected void jugar()
    {
        guardar(R.string.condicionesdeuso_key, true);
        arrancar();
        pulsar(R.id.btIniciarPartida);
        responder(AlertDialog.BUTTON_POSITIVE);
    }

    protected int numero()
    {
        TextView tv = vista(R.id.tvNumero);
        // Throws NumberFormatException while the view holds the blank shown with the drum sound.
        return Integer.parseInt(tv.getText().toString());
    }

    protected static List<Integer> leidos()
    {
        // The live list of the current game in drawing order, read from the fragment's static.
        return PartidaFragment.s_Partida.getNumsLeidos();
    }

    protected static void idle()
    {
        // Runs tasks already due without moving the clock; timed draws need esperar.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void esperar(long ms)
    {
        // Moves the main looper's clock by ms and runs each task due within it, such as automatic
        // draws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    protected <T extends View> T vista(int id)
    {
        return actividad.findViewById(id);
    }

    protected void pulsar(int id)
    {
        vista(id).performClick();
        // idle lets what the click posted, such as a dialog, show before the test reads it.
        idle();
    }

    protected void menu(int id)
    {
        shadowOf(actividad).clickMenuItem(id);
        idle();
    }

    protected boolean menuVisible(int id)
    {
        Toolbar toolbar = vista(R.id.toolbar_actionbar);
        // Reads the toolbar's menu; an id missing from it makes findItem return null.
        return toolbar.getMenu().findItem(id).isVisible();
    }

    protected static AlertDialog dialogo()
    {
        // The most recently shown AlertDialog, so after a button opens another dialog, mensaje and
        // responder act on the new one.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static String mensaje()
    {
        return shadowOf(dialogo()).getMessage().toString();
    }

    /** Presses a button of the dialog on screen and lets what it posts run. */
    protected static void responder(int boton)
    {
        dialogo().getButton(boton).performClick();
        idle();
    }

    protected String texto(int idString)
    {
        return actividad.getString(idString);
    }

    /** The TTS engine ends its start-up as a device's would. */
    protected static TextToSpeech motorVozListo()
    {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Calls the init listener of the last TextToSpeech built with SUCCESS; tests do this
        // before reading what was spoken.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return tts;
    }
}
