/*
 * Holds one bingo card as an integer identifier and three lists of numbers, its rows, and keeps a
 * shared static registry of cards. Partida.compruebaCarton looks cards up in that registry through
 * getItem.
 */
package es.valrelor.sonobingo.juego;

import android.content.Context;

import es.valrelor.sonobingo.main.BingoOnce;

import java.util.ArrayList;
import java.util.List;

public class Carton
{
    Context mContext;

    private int identificador;
    private List<Integer> fila1;
    private List<Integer> fila2;
    private List<Integer> fila3;

    /**
     * Shared by the whole process. getItem scans it in insertion order, so if two cards share an
     * identifier the first one wins.
     */
    public static List<Carton> CARTONES = new ArrayList<Carton>();

    /**
     * Does a linear search over CARTONES and logs the matching card's rows before returning it.
     * Returns null when no card has that id, including when the registry is empty.
     */
    public static Carton getItem(int id)
    {
        for(Carton carton: CARTONES)
        {
            if(carton.getIdentificador() == id)
            {
                System.out.println("idCarton: "+carton.getIdentificador());
                System.out.println("Fila1: "+carton.fila1);
                System.out.println("Fila2: "+carton.fila2);
                System.out.println("Fila3: "+carton.fila3);

                return carton;
            }
        }
        return  null;
    }

    /**
     * Takes the application context from BingoOnce and sets the identifier to 0. The rows stay
     * null until the setters are called.
     */
    public Carton()
    {
        mContext = BingoOnce.getAppContext();
        this.identificador = 0;
    }

    /**
     * Keeps the row lists as passed, without copying them, so later changes to those lists show
     * through the getters. mContext is not set on this path.
     */
    public Carton(int id, List<Integer> fila1, List<Integer> fila2, List<Integer> fila3)
    {
        this.identificador = id;

        this.fila1 = fila1;

        this.fila2 = fila2;

        this.fila3 = fila3;
    }

    public int getIdentificador() {
        return identificador;
    }

    public void setIdentificador(int id) {

        this.identificador = id;
    }

    public List<Integer> getFila1() {
        return fila1;
    }

    public void setFila1(List<Integer> f) {

        this.fila1 = f;
    }

    public List<Integer> getFila2() {
        return fila2;
    }

    public void setFila2(List<Integer> f) {

        this.fila2 = f;
    }

    public List<Integer> getFila3() {
        return fila3;
    }

    public void setFila3(List<Integer> f) {

        this.fila3 = f;
    }
}
