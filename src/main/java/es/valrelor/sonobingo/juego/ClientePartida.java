/*
 * Callbacks through which Partida reports drawn numbers, the game's end and the results of line
 * and bingo checks.
 */
package es.valrelor.sonobingo.juego;

import java.util.List;

public interface ClientePartida
{
    void NumAleatorio(int numero, String numberSpeech);

    void PartidaFin(List<Integer> numsLeidos);

    void IsBingo(boolean bingo);

    void IsLine(boolean line);
}
