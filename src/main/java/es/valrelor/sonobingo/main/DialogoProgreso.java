/*
 * Shows an indeterminate progress dialog through one static fragment instance. mostrar resolves
 * the title and message into static fields that onCreateDialog reads when the dialog is built.
 * ocultar dismisses that same instance, and the dialog's own Aceptar button also closes it.
 * Because every call uses the one instance, mostrar and ocultar act on the same fragment.
 */
package es.valrelor.sonobingo.main;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;

import es.valrelor.sonobingo.R;

public class DialogoProgreso extends DialogFragment
{

    // --------------------------------------------------------------------------------------------
    // -- PARTE ESTATICA ----------------------------------------------------------------------
    // --------------------------------------------------------------------------------------------
    private static String sMensaje;
    private static String sTitulo;
    private static DialogoProgreso sInstancia = new DialogoProgreso();
    // --------------------------------------------------------------------------------------------

    public static void mostrar(Activity actividad, int idTitulo, int idMensaje)
    {
        android.app.FragmentManager fm;
        Resources recursos = actividad.getResources();
        sTitulo = recursos.getString(idTitulo);
        sMensaje = recursos.getString(idMensaje);
        fm = actividad.getFragmentManager();
        // Allowing state loss means showing after the activity has saved its state does not throw.
        fm.beginTransaction().add(DialogoProgreso.sInstancia, null).commitAllowingStateLoss();
    }

    public static void ocultar()
    {
        // Dismisses the shared instance, allowing state loss for the same reason as mostrar.
        sInstancia.dismissAllowingStateLoss();
    }

    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Retaining keeps the dialog across configuration changes, together with the cleared
        // dismiss message in onDestroyView.
        setRetainInstance(true);
        final ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setTitle(sTitulo);
        pd.setMessage(sMensaje);
        pd.setIndeterminate(true);

        // pd is final so the anonymous listener can dismiss it directly.
        pd.setButton(DialogInterface.BUTTON_POSITIVE, this.getActivity().getString(R.string.title_aceptar), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                pd.dismiss();
            }
        });
        return(pd);
    }

    public void onDestroyView()
    {
        if(getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }
    // --------------------------------------------------------------------------------------------
}
