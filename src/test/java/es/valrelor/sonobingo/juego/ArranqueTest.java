/*
 * Starts MainActivity with nothing stored and checks the first screen: the conditions-of-use
 * switch is shown, the 24 cards are loaded, and the settings and help menu items stay hidden.
 */
package es.valrelor.sonobingo.juego;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import es.valrelor.sonobingo.R;

import org.junit.Test;

/** The README's start: MainActivity as Android starts it, on a fresh install. */
public class ArranqueTest extends PruebaBase
{
    @Test
    public void arrancaConCondicionesDeUsoYLosCartones()
    {
        arrancar();

        assertNotNull(vista(R.id.swCondicionesUso));
        assertEquals(24, Carton.CARTONES.size());
        assertFalse(menuVisible(R.id.action_settings));
        assertFalse(menuVisible(R.id.action_ayuda));
    }
}
