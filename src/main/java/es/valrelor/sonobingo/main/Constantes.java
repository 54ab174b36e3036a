package es.valrelor.sonobingo.main;

/**
 * Abstract so it is not instantiated directly; TAG is the same string as ID_APP.
 */
public abstract class Constantes
{
	// identificador de la aplicación
	public static final String ID_APP = "SonoBingo";

	// etiqueta de log
	public static final String TAG = ID_APP;
}
