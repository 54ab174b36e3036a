/*
 * Base for the fragments held in the navigation stacks. Each subclass supplies a title, which is
 * put on the action bar when it resumes, and can refuse going back through confirmarIrAtras. It
 * can also show or hide the soft keyboard; the view that last opened it is kept in a static field
 * so any instance can hide it.
 */
package es.valrelor.sonobingo.main;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public abstract class FragmentoApilable extends Fragment
{

	private static View mViewOpenedKeyboard;
	
	protected static GestorNavegacion sGestorNavegacion = GestorNavegacion.getSharedInstance();
	protected abstract String getTitle();

	@Override
	public void onResume()
	{
		super.onResume();

		// cambiar título de la action bar
		MainActivity.setActionBarTitle(getTitle());
	}

	protected void showInputKeyboard(final View view)
	{
		// This is an exact class match, so subclasses of EditText are ignored.
		if(!view.getClass().equals(EditText.class))
		{

			return;
		}

		view.post(new Runnable() {				
			@Override
			public void run() {

				if(((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                        .showSoftInput(view, InputMethodManager.SHOW_IMPLICIT))

				{
					mViewOpenedKeyboard = view;
                }

			}
		});
		
	}

	protected void hideInputKeyboard()
	{
		if(mViewOpenedKeyboard == null){
			return;
        }


		mViewOpenedKeyboard.post(new Runnable() {
			
			@Override
			public void run() {
				
				((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
			    .hideSoftInputFromWindow(mViewOpenedKeyboard.getWindowToken(), 0);

			}
		});
	}
	
	// el fragmento muestra en la activity mensaje pidiendo conf. y recibe las respuestas en callBackDialog 
	public boolean confirmarIrAtras()
	{
		// Returning true lets GestorNavegacion.IrAtras pop this fragment; an override that returns
		// false keeps it on the stack.
		return true; // dejar
		
	}
}
