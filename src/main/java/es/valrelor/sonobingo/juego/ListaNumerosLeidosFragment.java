/*
 * Shows the numbers read so far in a game. newInstance packs the list, the last number and the
 * initial and total counts into arguments. onCreateView unpacks them, sorts the list, fills in a
 * summary line and a last-number line, and binds the list to a ListaNumerosLeidosAdapter. A button
 * reads the whole list aloud through SpeechTTS; it is hidden when an accessibility service is
 * running or audible numbers are off. Lifecycle hooks adjust MainActivity's toolbar buttons and
 * stop speech when the fragment pauses.
 */
package es.valrelor.sonobingo.juego;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import es.valrelor.sonobingo.R;
import es.valrelor.sonobingo.appajustes.AppPreferencesAjustes;
import es.valrelor.sonobingo.main.AccessibilitySettings;
import es.valrelor.sonobingo.main.FragmentoApilable;
import es.valrelor.sonobingo.main.MainActivity;

import java.util.ArrayList;
import java.util.Collections;

public class ListaNumerosLeidosFragment extends FragmentoApilable
{
    private static final String ARG_TOTAL = "total";
    private static final String ARG_INICIAL = "inicial";
    /**
     * Bundle key for the number list. newInstance and onCreateView must use this same constant.
     */
    private static final String ARG_NUMLEIDOS = "tipo";
    private TextView tvResumen;

    private static final String ARG_ULTIMONUMLEIDO="";
    /**
     * Static, so every instance of this fragment shares the value, and each onCreateView
     * overwrites it.
     */
    private static int ultimoNumLeido;

    private TextView tvUltimoNumero;
    private ImageButton mIBuLeerTodo;
    private int mTotal;
    private int mNumResultadoInicial;
    private ArrayList<Integer>mNumLeidos;

    private ListaNumerosLeidosAdapter mAdaptadorNumLeidos=null;
    private RecyclerView mRecyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_numeros_leidos, container, false);
        Bundle args=getArguments();
        mNumLeidos = args.getIntegerArrayList(ARG_NUMLEIDOS);
        // Sorts the list ascending in place, so both the rows and the spoken list appear in order;
        // for example, [42, 7, 15] becomes [7, 15, 42].
        Collections.sort(mNumLeidos);

        ultimoNumLeido=args.getInt(ARG_ULTIMONUMLEIDO);
        mNumResultadoInicial = args.getInt(ARG_INICIAL);
        mTotal=args.getInt(ARG_TOTAL);

        tvResumen = (TextView)view.findViewById(R.id.tvResumen);

        tvResumen.requestFocus();
        // mTotal both picks the plural form and fills the format argument. In English, 1 selects
        // the singular form and 5 the plural form.
        tvResumen.setText(getResources().getQuantityString(
                R.plurals.num_leidos, mTotal, mTotal));

        tvUltimoNumero = (TextView)view.findViewById(R.id.tvUltimoNumero);
        // Zero or less means no number has been drawn yet, so the fallback text is shown.
        // Otherwise 37, for example, gives the title text followed by " 37".
        if(ultimoNumLeido>0)
        {
            String sUltimoNumLeido = getText(R.string.title_ultimonumero).toString()+
                    " "+Integer.toString(ultimoNumLeido);
            tvUltimoNumero.setText(sUltimoNumLeido);
        }
        else
        {
            tvUltimoNumero.setText(R.string.title_nohansalidonumeros);
        }

        mIBuLeerTodo = (ImageButton)view.findViewById(R.id.ibuLeerTodos);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        RecyclerView.LayoutManager mLayoutManager= new LinearLayoutManager(getActivity());

        // A fixed size lets RecyclerView skip re-measuring itself when the adapter's items change.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdaptadorNumLeidos=
            new ListaNumerosLeidosAdapter(ListaNumerosLeidosAdapter.NUMEROSLEIDOS, mNumLeidos);
        mRecyclerView.setAdapter(mAdaptadorNumLeidos);

        // The button is removed from the layout rather than disabled. The listener below is still
        // attached but cannot be reached while the button is GONE.
        if(AccessibilitySettings.getSharedInstance().isAccessibilityRunning() || !AppPreferencesAjustes.isEnabledNumeroAudible())
        {
            mIBuLeerTodo.setVisibility(View.GONE);
        }
        mIBuLeerTodo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // With numbers present, the whole sorted list is spoken. Otherwise the "no numbers
                // yet" string is spoken instead.
                if (mNumLeidos.size() > 0) {
                    leerNumerosLeidos();
                }
                else {
                    SpeechTTS.getSharedInstance().speak(getString(R.string.title_nohansalidonumeros));
                    System.out.println("Announce Acc is enabled: " + AccessibilitySettings.getSharedInstance().isEnabledAccManager());
                }
            }
        });
        return view;
    }

    /**
     * The values go into a Bundle so the framework can recreate the fragment with the same data.
     * iIni is only copied into mNumResultadoInicial.
     */
    public static ListaNumerosLeidosFragment newInstance(ArrayList<Integer> numLeidos,
                                                         int ultimoNumero, int iIni, int iTotal)
    {
        ListaNumerosLeidosFragment fragment = new ListaNumerosLeidosFragment();
        Bundle args = new Bundle();

        args.putIntegerArrayList(ARG_NUMLEIDOS, numLeidos);
        args.putInt(ARG_ULTIMONUMLEIDO, ultimoNumero );
        args.putInt(ARG_INICIAL, iIni);
        args.putInt(ARG_TOTAL, iTotal);
        fragment.setArguments(args);
        return fragment;
    }

    private void leerNumerosLeidos()
    {
        // Speaks the list in its toString form, brackets and commas included, for example "[3, 17,
        // 42]".
        SpeechTTS.getSharedInstance().speak(mNumLeidos.toString());
    }

    /**
     * Besides returning the title, shows the up button on the host. The host must be a
     * MainActivity, or the cast throws ClassCastException.
     */
    @Override
    protected String getTitle()
    {
        ((MainActivity) getActivity()).checkVisibilityUpButton(true);
        return getActivity().getString(R.string.title_bt_numerosanteriores);
    }

    @Override
    public void onAttach(Context context)
    {

        // Hides the settings button before attaching.
        MainActivity.setVisibleAjustesButton(false);

        super.onAttach(context);
    }

    @Override
    public void onResume() {

        // Shows the help button each time the fragment resumes.
        MainActivity.setVisibleAyudaButton(true);

        super.onResume();
    }

    @Override
    public void onPause()
    {
        // Stops any speech in progress, such as a full-list reading, when leaving the screen.
        SpeechTTS.getSharedInstance().stop();
        super.onPause();
    }
}
