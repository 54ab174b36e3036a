/*
 * Drives a game from the game screen the way a player would, with PruebaBase's helpers clicking
 * buttons, answering dialogs and advancing the main looper's clock. Each test stores the settings
 * it needs and starts MainActivity through jugar or arrancar. It then checks the drawn numbers
 * through PartidaFragment.s_Partida, the number view and the latest dialog's message.
 * comprobarCarton and sacar are the two steps most tests repeat: typing a card id into the check
 * dialog, and pressing the draw button a given number of times.
 */
package es.valrelor.sonobingo.juego;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import es.valrelor.sonobingo.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The game's jobs, from MainActivity's game screen. */
public class JuegoTest extends PruebaBase
{
    /**
     * Opens the line or bingo check, types the card id as text and accepts; the answer is then the
     * latest dialog, so callers read it with mensaje().
     */
    private void comprobarCarton(int idBoton, String carton)
    {
        pulsar(idBoton);
        EditText campo = dialogo().findViewById(R.id.select_textView);
        campo.setText(carton);
        responder(AlertDialog.BUTTON_POSITIVE);
    }

    /**
     * In manual mode each press draws one number, so sacar(2) is later checked as leidos().size()
     * == 2.
     */
    private void sacar(int veces)
    {
        for (int i = 0; i < veces; i++)
            pulsar(R.id.btNuevoNumero);
    }

    @Test
    public void iniciarYReiniciarLaPartida()
    {
        guardar(R.string.condicionesdeuso_key, true);
        arrancar();
        // Before any game is started the draw button is disabled.
        assertFalse(vista(R.id.btNuevoNumero).isEnabled());

        pulsar(R.id.btIniciarPartida);
        assertEquals(texto(R.string.msj_iniciadapartida), mensaje());
        responder(AlertDialog.BUTTON_POSITIVE);
        assertTrue(vista(R.id.btComprobarLinea).isEnabled());
        sacar(2);

        // With a game under way, the start button asks for confirmation first; NEGATIVE keeps the
        // two drawn numbers and the draw button enabled.
        pulsar(R.id.btIniciarPartida);
        assertEquals(texto(R.string.msj_comenzarpartida), mensaje());
        responder(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(vista(R.id.btNuevoNumero).isEnabled());
        assertEquals(2, leidos().size());

        // Accepting the confirmation starts a new game: its notice becomes the latest dialog,
        // which is why mensaje() is read after responder here, and the drawn list is emptied.
        pulsar(R.id.btIniciarPartida);
        responder(AlertDialog.BUTTON_POSITIVE);
        assertEquals(texto(R.string.msj_iniciadapartida), mensaje());
        assertEquals(0, leidos().size());
    }

    @Test
    public void sacarANoventaSinRepetirYFin()
    {
        jugar();
        Set<Integer> salidos = new HashSet<>();
        for (int i = 0; i < 90; i++)
        {
            pulsar(R.id.btNuevoNumero);
            int n = numero();
            assertTrue(n >= 1 && n <= 90);
            assertTrue(salidos.add(n));
            // Numbers above 9 are described as the whole number, two dots and two spaces, then
            // tens and units: 47 gives "47..  4.. 7", while 5 stays "5".
            String descripcion = n > 9 ? n + "..  " + n / 10 + ".. " + n % 10 : String.valueOf(n);
            assertEquals(descripcion, vista(R.id.tvNumero).getContentDescription().toString());
        }

        // A 91st press finds every number drawn: it shows the end-of-game message, disables the
        // button and adds nothing.
        pulsar(R.id.btNuevoNumero);
        assertEquals(texto(R.string.msj_finpartida), mensaje());
        assertFalse(vista(R.id.btNuevoNumero).isEnabled());
        assertEquals(90, leidos().size());
    }

    @Test
    public void modoAutomaticoSacaCadaPeriodoYSalirLoPara()
    {
        guardar(R.string.modoautomatico_key, true);
        guardar(R.string.tiempo_extracciones_key, "3000");
        jugar();

        // In automatic mode the first press draws one number and disables the button; the next
        // draw comes when the 3000 ms period ends, not at 2999 ms, and the number view shows it.
        pulsar(R.id.btNuevoNumero);
        assertEquals(1, leidos().size());
        assertFalse(vista(R.id.btNuevoNumero).isEnabled());
        esperar(2999);
        assertEquals(1, leidos().size());
        esperar(1);
        assertEquals(2, leidos().size());
        assertEquals((int) leidos().get(1), numero());

        // Leaving for settings stops the timer: 30 seconds there, ten periods, add nothing, and
        // coming back with home re-enables the draw button.
        menu(R.id.action_settings);
        esperar(30000);
        menu(android.R.id.home);
        assertEquals(2, leidos().size());
        assertTrue(vista(R.id.btNuevoNumero).isEnabled());

        // Press, pause and resume, press again makes 4 numbers; one period later there are 5, so
        // the timer from the press before the pause adds no second draw.
        pulsar(R.id.btNuevoNumero);
        controlador.pause().resume();
        pulsar(R.id.btNuevoNumero);
        esperar(3000);
        assertEquals(5, leidos().size());
    }

    @Test
    public void numeroAudibleYSonidoDeBombo()
    {
        guardar(R.string.numero_audible_key, true);
        guardar(R.string.sonido_bombo_key, true);
        jugar();

        pulsar(R.id.btNuevoNumero);
        // With the drum sound on, the press starts the media player and the number view holds a
        // single blank right after it.
        assertEquals(ShadowMediaPlayer.State.STARTED,
                shadowOf(PartidaFragment.s_Partida.m_mediaPlayerBombo).getState());
        assertEquals(" ", ((TextView) vista(R.id.tvNumero)).getText().toString());
        esperar(4500);
        // Only after the wait is the TTS engine told it started; the spoken list then holds the
        // number and, above 9, its digits: for 47, "47" then " 4.. 7".
        TextToSpeech tts = motorVozListo();

        int n = numero();
        List<String> dichos = new ArrayList<>(Collections.singletonList(String.valueOf(n)));
        if (n > 9)
            dichos.add(" " + n / 10 + ".. " + n % 10);
        assertEquals(dichos, shadowOf(tts).getSpokenTextList());
    }

    @Test
    public void comprobarLinea()
    {
        jugar();
        // After 45 draws card 7 may or may not have a line, so the expected message is worked out
        // here: a line means every number of one of its three rows was drawn.
        sacar(45);
        comprobarCarton(R.id.btComprobarLinea, "7");

        Carton carton = Carton.getItem(7);
        boolean linea = leidos().containsAll(carton.getFila1()) || leidos().containsAll(carton.getFila2())
                || leidos().containsAll(carton.getFila3());
        assertEquals(texto(linea ? R.string.msj_haylinea : R.string.msj_nohaylinea), mensaje());
    }

    @Test
    public void comprobarCartonRechazaLosErrores()
    {
        jugar();
        sacar(4);
        // Four numbers cannot fill a five-number row, so the line check is refused.
        comprobarCarton(R.id.btComprobarLinea, "3");
        assertEquals(texto(R.string.msj_noesposiblecomprobar), mensaje());
        responder(AlertDialog.BUTTON_NEUTRAL);

        sacar(1);
        // An id of 11 digits is above the int range, and 25 is above the 24 loaded cards; both end
        // in the message asking to check the card.
        comprobarCarton(R.id.btComprobarLinea, "99999999999");
        assertEquals(texto(R.string.msj_comprobarcarton), mensaje());
        responder(AlertDialog.BUTTON_NEUTRAL);

        comprobarCarton(R.id.btComprobarBingo, "25");
        assertEquals(texto(R.string.msj_comprobarcarton), mensaje());
    }

    @Test
    public void comprobarBingoYComenzarOtra()
    {
        jugar();
        sacar(5);
        // Five numbers are enough to check a bingo; the answer is that there is none.
        comprobarCarton(R.id.btComprobarBingo, "12");
        assertEquals(texto(R.string.msj_nohaybingo), mensaje());
        responder(AlertDialog.BUTTON_NEUTRAL);

        // 85 more draws make 90, every number, so card 12 must be a bingo; closing the about
        // dialog with NEGATIVE leaves the game as it was.
        sacar(85);
        comprobarCarton(R.id.btComprobarBingo, "12");
        assertEquals(texto(R.string.msj_haybingo), mensaje());
        menu(R.id.action_acercade);
        responder(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(90, leidos().size());

        // Accepting the bingo dialog starts a new game at once, with its notice shown and no
        // numbers drawn.
        comprobarCarton(R.id.btComprobarBingo, "12");
        responder(AlertDialog.BUTTON_POSITIVE);
        assertEquals(texto(R.string.msj_iniciadapartida), mensaje());
        assertEquals(0, leidos().size());
    }

    @Test
    public void numerosAnterioresOrdenadosYLeidos()
    {
        guardar(R.string.numero_audible_key, true);
        jugar();
        sacar(4);
        int ultimo = numero();
        // The previous-numbers screen lists them in ascending order, not in drawing order, so the
        // expected list is a sorted copy.
        List<Integer> ordenados = new ArrayList<>(leidos());
        Collections.sort(ordenados);

        pulsar(R.id.btNumerosAnteriores);
        esperar(100);
        TextView resumen = vista(R.id.tvResumen);
        TextView ultimoNumero = vista(R.id.tvUltimoNumero);
        assertEquals(actividad.getResources().getQuantityString(R.plurals.num_leidos, 4, 4), resumen.getText().toString());
        assertEquals(texto(R.string.title_ultimonumero) + " " + ultimo, ultimoNumero.getText().toString());
        RecyclerView lista = vista(R.id.recyclerView);
        List<Integer> filas = new ArrayList<>();
        for (int i = 0; i < lista.getChildCount(); i++)
            filas.add(Integer.valueOf(((TextView) lista.getChildAt(i)).getText().toString()));
        assertEquals(ordenados, filas);

        TextToSpeech tts = motorVozListo();
        assertEquals(View.VISIBLE, vista(R.id.ibuLeerTodos).getVisibility());
        pulsar(R.id.ibuLeerTodos);
        // Reading all speaks the sorted list in List.toString form, for example "[3, 17, 42, 88]".
        assertEquals(ordenados.toString(), shadowOf(tts).getLastSpokenText());
    }

    @Test
    public void numerosAnterioresSinNumeros()
    {
        guardar(R.string.numero_audible_key, true);
        guardar(R.string.condicionesdeuso_key, true);
        arrancar();

        // Without a game the previous-numbers button still works, since PruebaBase starts it
        // enabled; the last-number view and the read-all button both give the no-numbers text.
        pulsar(R.id.btNumerosAnteriores);
        TextView ultimoNumero = vista(R.id.tvUltimoNumero);
        assertEquals(texto(R.string.title_nohansalidonumeros), ultimoNumero.getText().toString());
        pulsar(R.id.ibuLeerTodos);
        assertEquals(texto(R.string.title_nohansalidonumeros), shadowOf(motorVozListo()).getLastSpokenText());
    }
}
