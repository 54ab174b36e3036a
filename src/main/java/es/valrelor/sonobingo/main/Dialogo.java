/*
 * Shows one shared alert dialog whose title, message, button layout and response client are kept
 * in static fields. Each public mostrar variant sets the dialog kind first, then mostrarComun
 * resolves the texts and adds the single fragment instance unless it is already attached. When the
 * fragment builds its dialog, onCreateDialog reads those statics to choose the buttons. Button
 * presses and cancellation are turned into TipoRespuesta values for the ClienteDialogo. Because
 * the state is static, a call made while a dialog is showing replaces the stored texts and client
 * but never adds a second dialog.
 */
package es.valrelor.sonobingo.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;

import es.valrelor.sonobingo.R;

/**
 * The fragment is its own button listener, so every button shares this single onClick.
 */
public class Dialogo extends DialogFragment
                            implements DialogInterface.OnClickListener
{
    // --------------------------------------------------------------------------------------------
    public enum TipoDialogo
    {
        TD_Aceptar,             // un unico botón
        TD_SiNo,                // dos botones: Si y No
        /**
         * Positive reads comenzar and negative reads continuar, so they come back to the client as
         * TR_Si and TR_No.
         */
        TD_ComenzarContinuar
    }
    // --------------------------------------------------------------------------------------------
    public enum TipoRespuesta
    {
        /**
         * The neutral button gives TR_Aceptar, positive gives TR_Si and negative gives TR_No.
         */
        TR_Aceptar,
        TR_Si,
        TR_No,
        /**
         * Sent from onCancel when the dialog is cancelled instead of answered with a button.
         */
        TR_Cancelado
    }
    // --------------------------------------------------------------------------------------------

    // --------------------------------------------------------------------------------------------
    // -- PARTE ESTATICA ----------------------------------------------------------------------
    // --------------------------------------------------------------------------------------------
    private static TipoDialogo sTipo;
    private static String sMensaje;
    private static String sTitulo;
    /**
     * Null means the buttons only close the dialog and the client hears nothing, including on
     * cancel.
     */
    private static ClienteDialogo sCliente;
    // --------------------------------------------------------------------------------------------
    private static final Dialogo sInstancia = new Dialogo();
    // --------------------------------------------------------------------------------------------
    private static void mostrarComun(	Activity actividad,
                                      int idTitulo,
                                      String mensaje,
                                      ClienteDialogo cliente)
    {
        // The statics are overwritten before the isAdded check. A second call while the dialog is
        // showing therefore changes which client later clicks report to, but not the visible text.
        sTitulo = actividad.getResources().getString(idTitulo);
        sMensaje = mensaje;
        sCliente = cliente;
        // si ya se está mostrando no se vuelve a añadir
        if(Dialogo.sInstancia.isAdded())
            return;
        // commitAllowingStateLoss lets this run after the activity has saved its state, where
        // commit would throw. The fragment is added with no tag and no container.
        actividad.getFragmentManager().beginTransaction().add(Dialogo.sInstancia, null).commitAllowingStateLoss();
    }
    // --------------------------------------------------------------------------------------------
    private static void mostrarComun(Activity actividad, int idTitulo, int idMensaje, ClienteDialogo cliente)
    {
        Resources recursos = actividad.getResources();
        mostrarComun(actividad, idTitulo, recursos.getString(idMensaje), cliente);
    }
    // --------------------------------------------------------------------------------------------
    public static void mostrar(Activity actividad, int idTitulo, int idMensaje, ClienteDialogo cliente)
    {
        // Every variant sets sTipo before mostrarComun because onCreateDialog reads it when the
        // dialog is created.
        sTipo = TipoDialogo.TD_Aceptar;
        mostrarComun(actividad, idTitulo, idMensaje, cliente);

    }
    // --------------------------------------------------------------------------------------------
    public static void mostrar(Activity actividad, int idTitulo, int idMensaje)
    {
        sTipo = TipoDialogo.TD_Aceptar;
        mostrarComun(actividad, idTitulo, idMensaje, null);
    }
    // --------------------------------------------------------------------------------------------
    public static void mostrar(Activity actividad, int idTitulo, String mensaje)
    {
        sTipo = TipoDialogo.TD_Aceptar;
        mostrarComun(actividad, idTitulo, mensaje, null);
    }
    // --------------------------------------------------------------------------------------------
    public static void mostrarSiNo(Activity actividad, int idTitulo, int idMensaje, ClienteDialogo cliente)
    {
        sTipo = TipoDialogo.TD_SiNo;
        mostrarComun(actividad, idTitulo, idMensaje, cliente);
    }
    // --------------------------------------------------------------------------------------------
    public static void mostrarSiNo(Activity actividad, int idTitulo, String mensaje, ClienteDialogo cliente)
    {
        sTipo = TipoDialogo.TD_SiNo;
        mostrarComun(actividad, idTitulo, mensaje, cliente);
    }
    // --------------------------------------------------------------------------------------------
    public static void mostrarComenzarContinuar(Activity actividad, int idTitulo, int idMensaje, ClienteDialogo cliente)
    {
        sTipo = TipoDialogo.TD_ComenzarContinuar;
        mostrarComun(actividad, idTitulo, idMensaje, cliente);
    }
    // --------------------------------------------------------------------------------------------

    // --------------------------------------------------------------------------------------------
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Keeps the fragment across configuration changes; onDestroyView works together with this.
        setRetainInstance(true);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        AlertDialog dlg;
        DialogInterface.OnClickListener listener = null;    // clientes nulos
        // Without a client the buttons only dismiss.
        if(sCliente != null)
            listener = this;                // una instancia es mejor que un nuevo objeto!

        builder.setTitle(sTitulo);
        builder.setMessage(sMensaje);

        // sTipo must have been set by a mostrar call. TD_Aceptar uses the neutral button and the
        // other two kinds use positive and negative, matching the cases in onClick.
        switch(sTipo)
        {
            case TD_Aceptar:
                builder.setNeutralButton(R.string.title_aceptar, listener);
                break;

            case TD_SiNo:
                builder.setPositiveButton(R.string.title_si, listener);
                builder.setNegativeButton(R.string.title_no, listener);
                break;

            case TD_ComenzarContinuar:
                builder.setPositiveButton(R.string.title_comenzar, listener);
                builder.setNegativeButton(R.string.title_continuar, listener);
                break;
        }
        dlg = builder.create();
        return dlg;
    }

    // --------------------------------------------------------------------------------------------
    @Override
    public void onCancel(DialogInterface dialog)
    {
        // A cancel, such as a back press, reports TR_Cancelado rather than any button answer.
        if(sCliente != null)
            sCliente.dialogoRespuesta(TipoRespuesta.TR_Cancelado);
    }
    // --------------------------------------------------------------------------------------------
    @Override
    public void onDestroyView()
    {
        // Clearing the dismiss message stops the retained dialog from being dismissed when its
        // view is torn down on a configuration change.
        if(getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }
    // --------------------------------------------------------------------------------------------
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // A later call without a client clears sCliente while this dialog is still shown.
        if(sCliente == null)
            return;
        // which is the dialog's button constant; any other value reports nothing.
        switch(which)
        {
            case DialogInterface.BUTTON_NEUTRAL:
                sCliente.dialogoRespuesta(TipoRespuesta.TR_Aceptar);
                break;

            case DialogInterface.BUTTON_NEGATIVE:
                sCliente.dialogoRespuesta(TipoRespuesta.TR_No);
                break;

            case DialogInterface.BUTTON_POSITIVE:
                sCliente.dialogoRespuesta(TipoRespuesta.TR_Si);
                break;
        }
    }

    // --------------------------------------------------------------------------------------------
    // INTERFAZ QUE DEBEN IMPLEMENTAR LOS CLIENTES DEL Dialogo
    // --------------------------------------------------------------------------------------------
    public interface ClienteDialogo
    {
        /**
         * Called once per button press or cancel, and never when no client was passed.
         */
        void dialogoRespuesta(TipoRespuesta respuesta);
    }
    // --------------------------------------------------------------------------------------------

}
