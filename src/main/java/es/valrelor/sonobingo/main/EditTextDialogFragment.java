package es.valrelor.sonobingo.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import es.valrelor.sonobingo.R;

/**
 * Text input dialog; setInfo and setListener are called before showing, and the fragment tag goes
 * back to the listener to tell dialogs apart.
 */
public class EditTextDialogFragment extends DialogFragment
{
    EditText m_editText;
    // Listener that receives the user's answer
    EditTextDialogListener m_dialogListener;

    // Message title
    String m_strTitle;
    // Body text
    String m_strMessage;
    // Ok button
    String m_strOkButton;
    //Allow Numbers
    boolean m_bNumber = false;
    //Dialog
    Dialog m_dialog = null;
    // Fragment tag, passed back to the listener
    String m_strTag;

    // Set the listener for the user
    public void setListener(EditTextDialogListener listener)
    {
        m_dialogListener = listener;
    }

    public void setInfo(String strTitle, String strMessage, String strOkButton, boolean bNumber)
    {
        m_strTitle = strTitle;
        m_strMessage = strMessage;
        m_strOkButton = strOkButton;
        m_bNumber = bNumber;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        setRetainInstance(true);
        // Texts are restored from the bundle after recreation; the listener is not saved there.
        if (null != savedInstanceState)
        {
            m_strTitle = savedInstanceState.getString("strTitle");
            m_strMessage = savedInstanceState.getString("strMessage");
            m_strOkButton = savedInstanceState.getString("strOkButton");
            m_bNumber = savedInstanceState.getBoolean("bNumber");
        }
        m_strTag = getTag();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(m_strTitle);
        builder.setMessage(m_strMessage);

        // Create view from select_edittext.xml
        View bodyView = getActivity().getLayoutInflater().inflate(R.layout.select_edittext, null);
        // Set body view for dialog
        builder.setView(bodyView);

        // Get handle for EditText view
        m_editText = ((EditText) bodyView.findViewById(R.id.select_textView));
        // Only limits the keyboard; the OK check below parses the text either way.
        if (m_bNumber)
            m_editText.setInputType(InputType.TYPE_CLASS_NUMBER);

        // Action for ok button
        builder.setPositiveButton(m_strOkButton, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                // Accepts only 1 to 24, so "0" or "25" shows msj_comprobarcarton and sends
                // nothing. Only 1 to 9 digits reach Integer.valueOf, so letters or "99999999999"
                // show the message too.
                if ((!m_editText.getText().toString().matches("[0-9]{1,9}")) || (Integer.valueOf(m_editText.getText().toString()) <= 0) || (Integer.valueOf(m_editText.getText().toString()) > 24))
                {
                    Dialogo.mostrar(EditTextDialogFragment.this.getActivity(), R.string.app_name, R.string.msj_comprobarcarton);
                } else
                {
                    String strResult = m_editText.getText().toString();
                    // On ok, return the EditText value to the listener..
                    if (m_dialogListener != null)
                        m_dialogListener.onDialogPositiveClick(strResult, m_strTag);
                }
            }
        });

        // Action for cancel button
        builder.setNegativeButton(R.string.title_cancelar, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                // The cancel answer is dropped when no listener is set.
                if (m_dialogListener != null)
                    m_dialogListener.onDialogNegativeClick(m_strTag);
            }
        });
        m_dialog = builder.create();
        return m_dialog;
    }

    /**
     * The keys must match those read in onCreateDialog.
     */
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString("strTitle", m_strTitle);
        outState.putString("strMessage", m_strMessage);
        outState.putString("strOkButton", m_strOkButton);
        outState.putBoolean("bNumber", m_bNumber);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The keyboard is forced open on every resume.
        showInputKeyboard();
    }
    @Override
    public void onDestroyView()
    {
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    // This should be public since this interface is implemented by
    // the desired activity
    public interface EditTextDialogListener
    {
        public void onDialogPositiveClick(String strResult, String strTag);
        public void onDialogNegativeClick(String strTag);
    }

    private void showInputKeyboard()
    {
        // Both are null until onCreateDialog has run.
        if ((null != m_dialog) && (null != m_editText))
        {
            // ALWAYS_VISIBLE opens the keyboard when the window gets focus, and ADJUST_RESIZE
            // shrinks the window so the dialog stays above it.
            m_dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            m_editText.requestFocus();
        }
    }
}
