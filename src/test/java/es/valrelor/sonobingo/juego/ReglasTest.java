/*
 * Tests the game's rules without the screens: a Partida reporting to a recording client, the line
 * and bingo checks against a fixed card, the cards loaded by XMLParser and the settings held by
 * AppPreferencesAjustes. Settings are stored through guardar and the clock moved with esperar. A
 * settings instance changes a value only when told its key changed.
 */
package es.valrelor.sonobingo.juego;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import es.valrelor.sonobingo.R;
import es.valrelor.sonobingo.appajustes.AppPreferencesAjustes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The rules the jobs rest on: the draw, the checks of a card, the cards file and the settings. */
public class ReglasTest extends PruebaBase
{
    /** Records what a Partida reports, as PartidaFragment receives it. */
    private static class Registro implements ClientePartida
    {
        /**
         * Numbers in the order NumAleatorio reports them; fin stays null until PartidaFin passes
         * the final list, which is copied.
         */
        final List<Integer> numeros = new ArrayList<>();
        List<Integer> fin;

        @Override public void NumAleatorio(int numero, String numberSpeech) { numeros.add(numero); }
        @Override public void PartidaFin(List<Integer> numsLeidos) { fin = new ArrayList<>(numsLeidos); }
        @Override public void IsBingo(boolean bingo) { }
        @Override public void IsLine(boolean line) { }
    }

    /**
     * Rows 1–5, 11–15 and 21–25 of card 1, so tests can drop a single number from a known row.
     */
    private static final Carton CARTON = new Carton(1, Arrays.asList(1, 2, 3, 4, 5),
            Arrays.asList(11, 12, 13, 14, 15), Arrays.asList(21, 22, 23, 24, 25));

    /**
     * Copy of the list without the given numbers; the list passed in is left as it was.
     */
    private static List<Integer> salvo(List<Integer> numeros, Integer... quitados)
    {
        List<Integer> resto = new ArrayList<>(numeros);
        resto.removeAll(Arrays.asList(quitados));
        return resto;
    }

    @Test
    public void sorteoAutomaticoSinRepetirHastaNoventaYFin()
    {
        guardar(R.string.modoautomatico_key, true);
        guardar(R.string.tiempo_extracciones_key, "1000");
        // Built after the settings are stored, so the game runs in automatic mode with a 1000 ms
        // period.
        AppPreferencesAjustes.getSharedInstance();
        Registro registro = new Registro();
        Partida partida = new Partida(registro);

        partida.start();
        // 100 seconds covers the 90 draws at one per second with room to spare.
        esperar(100 * 1000);

        assertEquals(90, registro.numeros.size());
        assertEquals(90, new HashSet<>(registro.numeros).size());
        assertTrue(registro.numeros.stream().allMatch(n -> n >= 1 && n <= 90));
        // The end report carries the same numbers in the same order as the draws.
        assertEquals(registro.numeros, registro.fin);
    }

    @Test
    public void digitosParaHablar()
    {
        Partida partida = new Partida(new Registro());
        // Digits to speak are a blank, tens, two dots, a blank and units; 5 is read as 0 and 5,
        // and 0 gives an empty string.
        assertEquals(" 4.. 7", partida.getNumDigits(47));
        assertEquals(" 0.. 5", partida.getNumDigits(5));
        assertEquals("", partida.getNumDigits(0));
    }

    @Test
    public void lineaYBingoDeUnCarton()
    {
        Partida partida = new Partida(new Registro());
        List<Integer> todos = new ArrayList<>();
        for (int n = 1; n <= 90; n++)
            todos.add(n);
        // Missing 1 and 23 breaks rows 1 and 3 of CARTON, but row 2 is full, so there is a line;
        // also dropping 15 leaves no full row.
        List<Integer> fila2 = salvo(todos, 1, 23);

        assertTrue(partida.comparaFilasNumsLeidos(CARTON, fila2));
        assertFalse(partida.comparaFilasNumsLeidos(CARTON, salvo(fila2, 15)));
        // Bingo needs all 15 numbers; removing 24 alone is enough to fail it.
        assertTrue(partida.comparaBingoNumsLeidos(CARTON, todos));
        assertFalse(partida.comparaBingoNumsLeidos(CARTON, salvo(todos, 24)));
    }

    @Test
    public void ficheroDeCartones() throws Exception
    {
        // Loading fills Carton.CARTONES: 24 cards with ids 1 to 24, each of three rows of five, 15
        // distinct numbers from 1 to 90.
        new XMLParser(RuntimeEnvironment.getApplication()).loadXMLResourceParser();

        assertEquals(24, Carton.CARTONES.size());
        for (int id = 1; id <= 24; id++)
        {
            Carton carton = Carton.getItem(id);
            Set<Integer> numeros = new HashSet<>();
            for (List<Integer> fila : Arrays.asList(carton.getFila1(), carton.getFila2(), carton.getFila3()))
            {
                assertEquals(5, fila.size());
                numeros.addAll(fila);
            }
            assertEquals(15, numeros.size());
            assertTrue(numeros.stream().allMatch(n -> n >= 1 && n <= 90));
        }
    }

    @Test
    public void cadaClaveActualizaSuAjuste()
    {
        AppPreferencesAjustes ajustes = AppPreferencesAjustes.getSharedInstance();
        guardar(R.string.tiempo_extracciones_key, "8000");
        guardar(R.string.modoautomatico_key, true);
        guardar(R.string.sonido_bombo_key, true);
        guardar(R.string.numero_audible_key, true);

        // The instance was built before the values were stored; an unknown key changes nothing, so
        // automatic mode stays off and the period stays 5000 ms.
        ajustes.onSharedPrefsChanged(prefs(), "otra");
        assertFalse(AppPreferencesAjustes.isEnabledModoAutomatico());
        assertEquals(5000, AppPreferencesAjustes.getTiempoEntreExtracciones());

        // Each key updates only its own setting: after the period key automatic mode is still off,
        // and so on down the list.
        ajustes.onSharedPrefsChanged(prefs(), RuntimeEnvironment.getApplication().getString(R.string.tiempo_extracciones_key));
        assertEquals(8000, AppPreferencesAjustes.getTiempoEntreExtracciones());
        assertFalse(AppPreferencesAjustes.isEnabledModoAutomatico());
        ajustes.onSharedPrefsChanged(prefs(), RuntimeEnvironment.getApplication().getString(R.string.modoautomatico_key));
        assertTrue(AppPreferencesAjustes.isEnabledModoAutomatico());
        assertFalse(AppPreferencesAjustes.isEnabledSonidoBombo());
        ajustes.onSharedPrefsChanged(prefs(), RuntimeEnvironment.getApplication().getString(R.string.sonido_bombo_key));
        assertTrue(AppPreferencesAjustes.isEnabledSonidoBombo());
        assertFalse(AppPreferencesAjustes.isEnabledNumeroAudible());
        ajustes.onSharedPrefsChanged(prefs(), RuntimeEnvironment.getApplication().getString(R.string.numero_audible_key));
        assertTrue(AppPreferencesAjustes.isEnabledNumeroAudible());
    }

    @Test
    public void condicionesSeAceptanUnaSolaVez()
    {
        AppPreferencesAjustes ajustes = AppPreferencesAjustes.getSharedInstance();
        String clave = RuntimeEnvironment.getApplication().getString(R.string.condicionesdeuso_key);

        // Acceptance once given is kept: setting false and then reporting the key still leaves it
        // true, both in the stored preferences and in the instance.
        ajustes.setPrefCondicionesDeUso(true);
        ajustes.setPrefCondicionesDeUso(false);
        ajustes.onSharedPrefsChanged(prefs(), clave);

        assertTrue(prefs().getBoolean(clave, false));
        assertTrue(AppPreferencesAjustes.isAcceptCondicionesDeUso());
    }
}
