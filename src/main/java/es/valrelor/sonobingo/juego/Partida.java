/*
 * Runs a 90-ball bingo draw and checks cards against it. start reads the mode from
 * AppPreferencesAjustes. In manual mode each call draws one number; in automatic mode it posts
 * mRunnable on a Handler, which draws and reposts itself every tiempoExtraccion ms until 90
 * numbers are out. Each draw picks a number not yet in generados, appends it to numsLeidos and
 * reports it to the ClientePartida, delayed by DURATION_BOMBO when the drum sound is on.
 * stopMhandler gates drawing: pauseCaller sets it, reanudeCaller may clear it, and setPartida
 * resets the game. compruebaCarton fetches a card from Carton and reports a line or bingo.
 */
package es.valrelor.sonobingo.juego;

import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;

import es.valrelor.sonobingo.R;
import es.valrelor.sonobingo.appajustes.AppPreferencesAjustes;
import es.valrelor.sonobingo.main.BingoOnce;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class Partida implements MediaPlayer.OnCompletionListener
{
    /**
     * Created once in the constructor and reused for every drum sound. Its completion is reported
     * to onCompletion.
     */
    final MediaPlayer m_mediaPlayerBombo;

    /**
     * Milliseconds a drawn number is held back after the drum sound starts.
     */
    private final int DURATION_BOMBO = 4500;
    /**
     * Numbers are drawn from 1 to this value, and reaching this many draws ends the game.
     */
    private final int MAX_BOLAS =90;
    /**
     * With fewer read numbers than this, compruebaCarton skips both checks and calls no client
     * method.
     */
    private final int NUMS_POR_FILAS =5;
    /**
     * Numbers drawn this game. getNumRamdom rejects any value already here, so no number repeats
     * until setNumsGenerados replaces the set.
     */
    private Set<Integer> generados= new HashSet <Integer>() ;

    boolean m_bPlaying;
    boolean m_bWaitingFinishPlay;

    /**
     * Draws so far; compared with MAX_BOLAS to end the game.
     */
    private int mCounter = 0;
    boolean m_isBingo = false;
    boolean m_isLine=false;

    ClientePartida m_cliente;

    private int ultimoNumeroLeido;
    private int numeroAleatorio;
    private String numSpeech;
    private int tiempoExtraccion;
    private boolean modoAutomatico;
    private boolean sonidoBombo;
    private boolean numeroAudible;
    private List<Integer> numsLeidos;
    /**
     * Set before a draw and cleared by getNumRamdom once a number is picked. start ignores calls
     * while it is true.
     */
    boolean m_bCantandoNumeros;
    private Handler mHandler;
    /**
     * While true, mRunnable keeps reposting but draws nothing, which is how pausing works.
     */
    boolean stopMhandler;


    private void setPlaying(boolean bPlaying) { m_bPlaying = bPlaying; }

    private void setWaitingPlay(boolean bWaitingPlay)
    { m_bWaitingFinishPlay = bWaitingPlay; }

    private void setStopMhandler(boolean bStopMhandler)
    {  stopMhandler = bStopMhandler; }

    /**
     * Resets for a new game. Removes every pending callback on mHandler, both the draw chain and
     * any number report delayed for the drum, and clears the read numbers, the drawn numbers and
     * the counter. stopMhandler stays true until caller runs again.
     */
    public void setPartida()
    {
        if(!stopMhandler)
        {
            // Stop caller & mHandler.
            stopMhandler = true;
        }

        // Stop caller & mHandler, and drop a number still held back for the drum.
        mHandler.removeCallbacksAndMessages(null);

        // Set default assign values.
        setNumsLeidos(new ArrayList<Integer>());
        setNumsGenerados();
        mCounter = 0;
    }

    public void setNumsLeidos(List<Integer> aleatoriosLeidos)
    {
        // Kept by reference, so later draws append to this same list and the client receives it in
        // PartidaFin.
        numsLeidos = aleatoriosLeidos;
        System.out.println("SonoBingo Partida setNumsLeidos: " + numsLeidos);
    }

    public void setNumsGenerados()
    {
        generados = new HashSet<Integer>();
        System.out.println("SonoBingo setNumsGenerados: " + generados);
    }

    public Partida(ClientePartida cliente)
    {
        m_cliente = cliente;
        // The no-argument Handler binds to the looper of the constructing thread, so the object
        // must be built on a thread with a Looper, and every posted runnable runs there.
        mHandler = new Handler();
        numsLeidos = new ArrayList<Integer>();
        m_bCantandoNumeros = false;
        stopMhandler= false;

        m_mediaPlayerBombo = MediaPlayer.create(BingoOnce.getAppContext(), R.raw.sonidobombo);
        m_mediaPlayerBombo.setOnCompletionListener(this);
    }

    public void start()
    {
        // Does nothing while a draw is pending, for example between posting the automatic runnable
        // and its first draw.
        if(!m_bCantandoNumeros)
        {
            caller();
        }
        else
        {
            System.out.println("cantandoNumeros: "+m_bCantandoNumeros);
        }
    }

    private void caller()
    {
        System.out.println("** Caller **");

        // Preferences are re-read on every call, so a mode change applies from the next start.
        modoAutomatico = AppPreferencesAjustes.isEnabledModoAutomatico();
        numeroAudible = AppPreferencesAjustes.isEnabledNumeroAudible();

        // At 90 draws, ends the game by stopping the chain and handing the full list to the
        // client. Both branches below require mCounter < MAX_BOLAS, so nothing more is drawn.
        if(mCounter == MAX_BOLAS)
        {
            // Stop caller & mHandler.
            stopMhandler = true;
            mHandler.removeCallbacks(mRunnable);

            System.out.println("¡removeCallbacks thread!");
            m_bCantandoNumeros = false;
            m_cliente.PartidaFin(numsLeidos);
        }

        if(!modoAutomatico  && mCounter <MAX_BOLAS)
        {
            Log.d("SonoBingo", "** Modo manual **");
            // Manual mode draws exactly one number per call in this order: drum sound, new number,
            // record, report. It then clears stopMhandler.
            m_bCantandoNumeros = true;
            playSoundFile();
            mCounter++;
            numeroAleatorio = getNumRamdom();
            System.out.println("Manual mCounter: " + mCounter);
            numsLeidos.add(numeroAleatorio);
            System.out.println("ultimo numero leido: "+numeroAleatorio);
            ultimoNumeroLeido = numeroAleatorio;
            avisarNumero(numeroAleatorio);
            stopMhandler = false;
        }
        else if(mCounter <MAX_BOLAS )
        {
            // Automatic mode only starts the chain. mRunnable draws at once on its first post and
            // then every tiempoExtraccion ms.
            Log.d("SonoBingo", "** Modo automático **");
            System.out.println("stopMhandler: "+ stopMhandler);

            m_bCantandoNumeros = true;
            stopMhandler = false;
            // Post the runnable, removing first a chain left running while paused, so only one
            // chain draws.
            mHandler.removeCallbacks(mRunnable);
            mHandler.post(mRunnable);
        }
    }

    /**
     * Removes only pending mRunnable posts. Unlike setPartida, a number report already delayed for
     * the drum still fires, and stopMhandler is left unchanged.
     */
    public void stopCaller()
    {
        if(mHandler!=null)
        {
            System.out.println("removeCallbacks mHandler");
            mHandler.removeCallbacks(mRunnable);
        }
    }

    /**
     * Pauses without removing mRunnable, so the chain keeps reposting while drawing nothing.
     */
    public void pauseCaller()
    {
        if(!stopMhandler)
        {
            System.out.println("pauseMhandler-stopMhandler: TRUE");
            stopMhandler = true;
        }
    }

    /**
     * Acts only while paused. Passing false resumes drawing on the next tick; passing true keeps
     * the chain paused.
     */
    public void reanudeCaller(boolean bReanude)
    {
        if(stopMhandler)
        {
            setStopMhandler(bReanude);
        }
    }

    private final Runnable mRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // Read on each tick, so a changed interval or drum setting applies from the next
            // repost.
            sonidoBombo = AppPreferencesAjustes.isEnabledSonidoBombo();
            tiempoExtraccion = AppPreferencesAjustes.getTiempoEntreExtracciones();

            if(!stopMhandler)
            {
                Log.d("SonoBingo", "** Modo automático **");
                playSoundFile();
                System.out.println("**Hilo On**");
                // Generate the next random number.
                numeroAleatorio = getNumRamdom();

                avisarNumero(numeroAleatorio);

                // With the drum off, the client hears the number before it is added here. With the
                // drum on, the report arrives DURATION_BOMBO later, after it is recorded.
                mCounter++;
                System.out.println("Automático mCounter: " + mCounter);
                numsLeidos.add(numeroAleatorio);

                if(mCounter==MAX_BOLAS)
                {
                    System.out.println("**Han salido todos los números. Fin partida**");

                    // Stop caller & mHandler.
                    stopMhandler = true;
                    mHandler.removeCallbacks(mRunnable);
                    m_cliente.PartidaFin(numsLeidos);
                    // Returning skips the repost, so the chain ends after the 90th number.
                    return;
                }
            }
            // Reposts even while paused, so drawing can resume, but not after the last number.
            // stopCaller and setPartida remove it.
            mHandler.postDelayed(mRunnable, tiempoExtraccion);
        }
    };

    /**
     * When the drum sound is enabled, this starts it; avisarNumero then holds the number back for
     * DURATION_BOMBO (4.5 s) without blocking the thread.
     */
    public void playSoundFile()
    {
        if(AppPreferencesAjustes.isEnabledSonidoBombo())
        {
            setPlaying(true);
            m_mediaPlayerBombo.start();
        }
    }

    /**
     * Reports a drawn number to the client: at once, or DURATION_BOMBO later on the handler when
     * the drum sound is enabled, so the number comes after the drum.
     */
    private void avisarNumero(final int numero)
    {
        Runnable aviso = new Runnable()
        {
            @Override
            public void run()
            {
                // The spoken form comes from getNumDigits, so 47 arrives as 47 with " 4.. 7".
                m_cliente.NumAleatorio(numero, getNumDigits(numero));
            }
        };
        if(AppPreferencesAjustes.isEnabledSonidoBombo())
            mHandler.postDelayed(aviso, DURATION_BOMBO);
        else
            aviso.run();
    }

    /**
     * Picks values in 1..90 at random until one is not in generados, so late draws need more
     * tries; with 89 numbers used, about 90 tries are expected.
     */
    public int getNumRamdom()
    {
        System.out.println("**Genera Aleatorio**");
        Random random = new Random();
        int aleatorio = 0;
        int bucle = 0;

        while (bucle == 0)
        {
            aleatorio = random.nextInt(MAX_BOLAS)+1;

            if (!generados.contains(aleatorio))
            {
                generados.add(aleatorio);
                System.out.println("aleatorio: " + aleatorio);
                bucle = 1;
            }
        }

        System.out.println("m_bCantandoNumeros: "+m_bCantandoNumeros);

        // Clears the in-progress flag that caller set, letting start run again.
        m_bCantandoNumeros = false;
        return aleatorio;
    }

    private void waitSecond()
    {
        try
        {
           Thread.sleep(DURATION_BOMBO);
        }
        catch (Exception e)
        {
           e.printStackTrace();
        }
    }

    public List<Integer> getNumsLeidos()
    {
        System.out.println("numsLeidos: " + numsLeidos);
        return numsLeidos;
    }

    /**
     * Returns an empty string for zero or less; otherwise returns the digit form from numDigits.
     */
    public String getNumDigits(int aleatorio)
    {
        String digits = "";
        if(aleatorio>0)
        {
            digits= numDigits(aleatorio);
        }
        return digits;
    }

    private String numDigits(int aleatorio)
    {
        String digits = "";
        if(aleatorio>0)
        {
            int base=10;
            int unidades = aleatorio % base;
            // Splits the number into tens and units with a pause marker: 47 gives " 4.. 7", 5
            // gives " 0.. 5" and 90 gives " 9.. 0".
            digits = " "+aleatorio/base +".. "+ unidades;
        }
        return digits;
    }

    private enum TipoComprobacion
    {
        COMPROBAR_BINGO,
        COMPROBAR_LINEA,
    }

    /**
     * idCarton must parse as an integer, or Integer.valueOf throws NumberFormatException. tipo is
     * compared case-insensitively with the enum constant names, so "comprobar_linea" matches. Any
     * other tipo produces no client callback.
     */
    public void compruebaCarton(String idCarton, String tipo)
    {
        Carton mCarton = Carton.getItem(Integer.valueOf(idCarton));

        System.out.println("sizeNumLeidos: "+numsLeidos.size());
        if(numsLeidos.size()>=NUMS_POR_FILAS && tipo.equalsIgnoreCase(TipoComprobacion.COMPROBAR_BINGO.toString()))
        {
            System.out.println("**Comprueba Bingo**");
            m_isBingo = comparaBingoNumsLeidos(mCarton, numsLeidos);
            m_cliente.IsBingo(m_isBingo);

        }
        else if(numsLeidos.size()>=NUMS_POR_FILAS && tipo.equalsIgnoreCase(String.valueOf(TipoComprobacion.COMPROBAR_LINEA)))
        {
            System.out.println("**Comprueba Línea**");
            m_isLine= comparaFilasNumsLeidos(mCarton, numsLeidos);
            m_cliente.IsLine(m_isLine);

        }

        System.out.println("id Carton: "+mCarton.getIdentificador()+" isBingo: "+m_isBingo+" isLine: "+m_isLine);
        System.out.println("Fila 1: " + mCarton.getFila1()+"\n Fila 2: " + mCarton.getFila2()+"\n Fila 3: " + mCarton.getFila3());
    }

    private boolean isWaitingFinishPlay() { return m_bWaitingFinishPlay; }

    /**
     * Checks the rows in order 1, 2, 3 and returns true as soon as one row is wholly contained in
     * numsLeidos; the result is also stored in m_isLine. For example, row [4, 12, 33, 50, 71]
     * matches once all five numbers have been read, whatever their order.
     */
    public boolean comparaFilasNumsLeidos(Carton carton, List<Integer> numsLeidos)
    {
        System.out.println("numLeidos. "+numsLeidos);
        List<Integer> fila1 = new ArrayList<>();
        List<Integer> fila2 = new ArrayList<>();
        List<Integer> fila3 = new ArrayList<>();

        if (carton != null)
        {
            fila1.addAll(carton.getFila1());
            fila2.addAll(carton.getFila2());
            fila3.addAll(carton.getFila3());
        }

        if(numsLeidos.containsAll(fila1))
        {
            System.out.println("es fila1: "+fila1);
            m_isLine=true;
        }
        else if(numsLeidos.containsAll(fila2))
        {
            System.out.println("es fila2: "+fila2);
            m_isLine=true;
        }
        else if(numsLeidos.containsAll(fila3))
        {
            System.out.println("es fila3: "+fila3);
            m_isLine=true;
        }
        else
        {
            m_isLine=false;
        }

        return m_isLine;
    }

    /**
     * Bingo means every number on all three rows has been read. The result is also stored in
     * m_isBingo, which compruebaCarton reports.
     */
    public boolean comparaBingoNumsLeidos(Carton carton, List<Integer> numsLeidos)
    {
        System.out.println("numLeidos. "+numsLeidos);
        List<Integer> numsCarton = new ArrayList<>();

        if(carton!=null)
        {
            numsCarton.addAll(carton.getFila1());
            numsCarton.addAll(carton.getFila2());
            numsCarton.addAll(carton.getFila3());
        }


        // check numsLeidos contains all in numsCarton
        if(numsLeidos.containsAll(numsCarton))
        {
            System.out.println("NumsCarton: "+numsCarton+" resultCompare: TRUE");
            m_isBingo=true;
        }
        else
        {
            System.out.println("NumsCarton: "+numsCarton+" resultCompare: FALSE");
            m_isBingo=false;
        }

        return m_isBingo;
    }

    private boolean  isBingo()
    {
        return m_isBingo;
    }

    public boolean isLine()
    {
        return m_isLine;
    }

    public boolean isStopMhandler()
    {
        return stopMhandler;
    }

    @Override
    public void onCompletion(MediaPlayer mMediaPlayer)
    {
        // Marks the drum as finished once the MediaPlayer reports completion.
        setPlaying(false);
        if(isWaitingFinishPlay())
        {
            setWaitingPlay(false);
        }
    }
}
