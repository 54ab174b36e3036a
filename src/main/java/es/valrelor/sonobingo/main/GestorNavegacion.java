package es.valrelor.sonobingo.main;

import android.support.v4.app.FragmentManager;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Singleton with one fragment stack per section. mPilaActiva is null until IrASeccion succeeds, so
 * init, AgregarSeccion and IrASeccion must come before IrAFragmento, IrAtras or
 * ReemplazarFragmentoActual.
 */
public class GestorNavegacion {

    private int mIdContenedor;
    
    // administrador de fragmentos actual
    private FragmentManager mFragmentManager;
    
	// pilas de navegación donde guardar las vistas de la navegación apilable
	private final ArrayList<Stack<FragmentoApilable>> mPilasNavegacion =
			new ArrayList<Stack<FragmentoApilable>>();
	
	// pila de fragmentos de la sección activa
	private Stack<FragmentoApilable> mPilaActiva = null;
	
	// única instancia de esta clase singleton
	private static GestorNavegacion sTheInstance = null;
	// constructor privado para el patrón singleton
	private GestorNavegacion(){}
	// instancia única de esta clase singleton
	public static GestorNavegacion getSharedInstance()
	{
		if (sTheInstance == null){
            sTheInstance = new GestorNavegacion();
        }

		return sTheInstance;
	}
	
	public void init(FragmentManager fragmentManager, int idContenedor)
	{
		mFragmentManager = fragmentManager;
        mIdContenedor = idContenedor;
	}
	
	public void AgregarSeccion(FragmentoApilable fragmentoRaiz)
	{
		Stack<FragmentoApilable> pilaNueva = new Stack<FragmentoApilable>();
		// A section's index is its insertion order, starting at 0.
		mPilasNavegacion.add(pilaNueva);
		pilaNueva.push(fragmentoRaiz);
	}
	
	public void IrAFragmento(FragmentoApilable fragmento)
	{
		// apilar el fragmento al que vamos
		mPilaActiva.push( fragmento);

		// mostrar el fragmento al que vamos
		mFragmentManager.beginTransaction()
		.replace(mIdContenedor, fragmento).commitAllowingStateLoss();
	}
	
	public void ReemplazarFragmentoActual(FragmentoApilable fragmento)
	{
		// Popped without a transaction; the replacement is then pushed and shown.
		mPilaActiva.pop();
		IrAFragmento(fragmento);
	}
	
	private boolean Contiene(Class<?>[] clases, Class<?> clase)
	{
		for(Class<?> cls : clases)
		{
			// Uses identity, so subclasses do not match.
			if(cls == clase){
                return true;
            }
		}
		return false;
	}
	
	
	/**
	 * Pops fragments of excluded classes off the section stack without showing anything, then
	 * returns the top only if its class is exactly clase, otherwise null. If every fragment is
	 * excluded, peek on the empty stack throws EmptyStackException.
	 */
	public FragmentoApilable ActivarFragmento(int indiceSeccion,  Class<?> clase, Class<?>[] clasesAExcluir)
	{
		Stack<FragmentoApilable> pila = mPilasNavegacion.get(indiceSeccion);
		FragmentoApilable res;
		boolean seguir = true;
		
		while(seguir)
		{
			if( Contiene(clasesAExcluir, pila.peek().getClass()))
			{
				pila.pop();
			}
			else
			{
				seguir = false; // ya estamos por debajo de cualquier fragmento de las clases a excluir

			}
			
		}
		
		if(pila.peek().getClass() == clase)
		{
			// el fragmento en la cima de la pila es de la clase que estamos buscando
			res = pila.peek();
		}
		else
		{
			res = null;// el fragmento en la cima de la pila NO es de la clase que estamos buscando
		}

		
		return res;
		
	}

	public boolean FragmentoDeClase(int indiceSeccion, Class<?>[] clases)
	{
		return(Contiene(clases, mPilasNavegacion.get(indiceSeccion).peek().getClass()));
	}

	// deja en la pila de la sección solo su fragmento raíz, sin mostrarlo
	public void irARaiz(int indiceSeccion)
	{
		// An out-of-range index is ignored; only the stack changes, nothing is shown.
		if( indiceSeccion >=0 && indiceSeccion < mPilasNavegacion.size())
		{
			Stack<FragmentoApilable> pila = mPilasNavegacion.get(indiceSeccion);
			if(pila.size() > 0)
			{
				while(pila.size() > 1)
				{
					pila.pop();
				}
			}
		}
	}
	
	public void irARaizSeccionActiva()
	{
		// Does nothing when already at the root; otherwise it shows the root.
		if(mPilaActiva.size() > 1)
		{
			while(mPilaActiva.size() > 1)
			{
				mPilaActiva.pop();
			}

			// mostrar el fragmento al que vamos
			mFragmentManager.beginTransaction()
			.replace(mIdContenedor, mPilaActiva.peek()).commitAllowingStateLoss();
		}
	}

    public void PonerFragmento(int indiceSeccion, FragmentoApilable fragmento)
    {
        // Pushed without being shown; there is no range check here.
        mPilasNavegacion.get(indiceSeccion).push(fragmento);
    }

	public boolean IrAtras()
	{
		boolean res;
			// Returns true whenever there is something below, even if confirmarIrAtras refuses;
			// false tells the caller it may close the activity.
			if(mPilaActiva.size() > 1)
			{
				// ir atrás
				if(mPilaActiva.peek().confirmarIrAtras())
				{
					mPilaActiva.pop();
					// mostrar el fragmento al que vamos
					mFragmentManager.beginTransaction()
					.replace(mIdContenedor, mPilaActiva.peek()).commitAllowingStateLoss();
				}

				res = true;
			}
			else
			{
				// ya estamos en el primer fragmento => la activity puede cerrarse
				res = false;
			}


		return res;
	}
	
	public boolean IrASeccion(int indiceSeccion)
	{
		boolean res;
		
		// An invalid index returns false and keeps the current active stack.
		if( indiceSeccion >=0 && indiceSeccion < mPilasNavegacion.size())
		{
			// se puede acceder a la sección cambiando la pila de fragmentos activa
			mPilaActiva = mPilasNavegacion.get(indiceSeccion);
			// mostrar el fragmento al que vamos
			mFragmentManager.beginTransaction()
			.replace(mIdContenedor, mPilaActiva.peek()).commitAllowingStateLoss();
			res = true;
		}
		else
		{
			res = false;
		}		
		
		return res;
	}
	

}
